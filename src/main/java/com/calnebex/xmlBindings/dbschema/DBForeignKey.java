package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element name="on" type="{}DBForeignKeyPoint"/>
 *         &lt;element name="references" type="{}DBForeignKeyPoint"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "on",
    "references"
})
@XmlRootElement(name = "DBForeignKey")
public class DBForeignKey {

    // The "on" side is written before "references", as propOrder demands, and each holds a column
    // list plus an optional table.
    @XmlElement(required = true)
    protected DBForeignKeyPoint on;
    @XmlElement(required = true)
    protected DBForeignKeyPoint references;
    // The foreign key name is required by the schema but not checked here.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Obtient la valeur de la propri嚘 on.
     * 
     * @return
     *     possible object is
     *     {@link DBForeignKeyPoint }
     *     
     */
    public DBForeignKeyPoint getOn() {
        return on;
    }

    /**
     * D嶪ni la valeur de la propri嚘 on.
     * 
     * @param value
     *     allowed object is
     *     {@link DBForeignKeyPoint }
     *     
     */
    public void setOn(DBForeignKeyPoint value) {
        this.on = value;
    }

    /**
     * Obtient la valeur de la propri嚘 references.
     * 
     * @return
     *     possible object is
     *     {@link DBForeignKeyPoint }
     *     
     */
    public DBForeignKeyPoint getReferences() {
        return references;
    }

    /**
     * D嶪ni la valeur de la propri嚘 references.
     * 
     * @param value
     *     allowed object is
     *     {@link DBForeignKeyPoint }
     *     
     */
    public void setReferences(DBForeignKeyPoint value) {
        this.references = value;
    }

    /**
     * Obtient la valeur de la propri嚘 name.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * D嶪ni la valeur de la propri嚘 name.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
