package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="whereColumn" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="equalsTable" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="equalsColumn" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DBSimpleIncrementalUpdate")
public class DBSimpleIncrementalUpdate {

    /**
     * All three attributes are required by the schema but remain null when missing and validation
     * is off.
     */
    @XmlAttribute(name = "whereColumn", required = true)
    protected String whereColumn;
    @XmlAttribute(name = "equalsTable", required = true)
    protected String equalsTable;
    @XmlAttribute(name = "equalsColumn", required = true)
    protected String equalsColumn;

    /**
     * Obtient la valeur de la propri嚘 whereColumn.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWhereColumn() {
        return whereColumn;
    }

    /**
     * D嶪ni la valeur de la propri嚘 whereColumn.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWhereColumn(String value) {
        this.whereColumn = value;
    }

    /**
     * Obtient la valeur de la propri嚘 equalsTable.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEqualsTable() {
        return equalsTable;
    }

    /**
     * D嶪ni la valeur de la propri嚘 equalsTable.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEqualsTable(String value) {
        this.equalsTable = value;
    }

    /**
     * Obtient la valeur de la propri嚘 equalsColumn.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEqualsColumn() {
        return equalsColumn;
    }

    /**
     * D嶪ni la valeur de la propri嚘 equalsColumn.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEqualsColumn(String value) {
        this.equalsColumn = value;
    }

}
