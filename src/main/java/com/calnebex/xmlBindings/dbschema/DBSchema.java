package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}TableSet" maxOccurs="unbounded"/>
 *         &lt;element ref="{}UpdatePolicy" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}ConnectorStatus" minOccurs="0"/>
 *         &lt;element ref="{}Metadata"/>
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
    "tableSet",
    "updatePolicy",
    "connectorStatus",
    "metadata"
})
@XmlRootElement(name = "DBSchema")
public class DBSchema {

    // The four children are written in this propOrder; only TableSet and Metadata are required.
    @XmlElement(name = "TableSet", required = true)
    protected List<TableSet> tableSet;
    // Optional and repeatable, so an empty list is valid here.
    @XmlElement(name = "UpdatePolicy")
    protected List<UpdatePolicy> updatePolicy;
    // Null when the ConnectorStatus element is absent.
    @XmlElement(name = "ConnectorStatus")
    protected ConnectorStatus connectorStatus;
    @XmlElement(name = "Metadata", required = true)
    protected Metadata metadata;

    /**
     * Gets the value of the tableSet property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tableSet property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTableSet().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TableSet }
     * 
     * 
     */
    public List<TableSet> getTableSet() {
        // Created empty on first access rather than left null, and edits to the returned list are
        // kept.
        if (tableSet == null) {
            tableSet = new ArrayList<TableSet>();
        }
        return this.tableSet;
    }

    /**
     * Gets the value of the updatePolicy property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the updatePolicy property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatePolicy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpdatePolicy }
     * 
     * 
     */
    public List<UpdatePolicy> getUpdatePolicy() {
        // Same lazy creation; no UpdatePolicy elements are written when the list is empty.
        if (updatePolicy == null) {
            updatePolicy = new ArrayList<UpdatePolicy>();
        }
        return this.updatePolicy;
    }

    /**
     * Obtient la valeur de la propri嚘 connectorStatus.
     * 
     * @return
     *     possible object is
     *     {@link ConnectorStatus }
     *     
     */
    public ConnectorStatus getConnectorStatus() {
        return connectorStatus;
    }

    /**
     * D嶪ni la valeur de la propri嚘 connectorStatus.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectorStatus }
     *     
     */
    public void setConnectorStatus(ConnectorStatus value) {
        this.connectorStatus = value;
    }

    /**
     * Obtient la valeur de la propri嚘 metadata.
     * 
     * @return
     *     possible object is
     *     {@link Metadata }
     *     
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * D嶪ni la valeur de la propri嚘 metadata.
     * 
     * @param value
     *     allowed object is
     *     {@link Metadata }
     *     
     */
    public void setMetadata(Metadata value) {
        this.metadata = value;
    }

}
