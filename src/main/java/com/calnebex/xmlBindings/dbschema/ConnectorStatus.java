package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}StatusTable" minOccurs="0"/>
 *         &lt;element ref="{}StatusCodeTable" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "statusTable",
    "statusCodeTable"
})
@XmlRootElement(name = "ConnectorStatus")
public class ConnectorStatus {

    // Both children are optional, so either getter may return null and callers must check before
    // use.
    @XmlElement(name = "StatusTable")
    protected StatusTable statusTable;
    // When both are set, StatusTable is written before StatusCodeTable, per propOrder.
    @XmlElement(name = "StatusCodeTable")
    protected StatusCodeTable statusCodeTable;

    /**
     * Obtient la valeur de la propri嚘 statusTable.
     * 
     * @return
     *     possible object is
     *     {@link StatusTable }
     *     
     */
    public StatusTable getStatusTable() {
        return statusTable;
    }

    /**
     * D嶪ni la valeur de la propri嚘 statusTable.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusTable }
     *     
     */
    public void setStatusTable(StatusTable value) {
        this.statusTable = value;
    }

    /**
     * Obtient la valeur de la propri嚘 statusCodeTable.
     * 
     * @return
     *     possible object is
     *     {@link StatusCodeTable }
     *     
     */
    public StatusCodeTable getStatusCodeTable() {
        return statusCodeTable;
    }

    /**
     * D嶪ni la valeur de la propri嚘 statusCodeTable.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusCodeTable }
     *     
     */
    public void setStatusCodeTable(StatusCodeTable value) {
        this.statusCodeTable = value;
    }

}
