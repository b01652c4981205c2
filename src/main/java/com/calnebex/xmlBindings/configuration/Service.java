package com.calnebex.xmlBindings.configuration;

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
 *         &lt;element ref="{}DataExchanges"/>
 *         &lt;element ref="{}Schema"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="enabled" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataExchanges",
    "schema"
})
@XmlRootElement(name = "Service")
public class Service {

    // Both child elements must appear in this order, DataExchanges then Schema, because propOrder
    // fixes the sequence on output.
    @XmlElement(name = "DataExchanges", required = true)
    protected DataExchanges dataExchanges;
    @XmlElement(name = "Schema", required = true)
    protected Schema schema;
    // With no explicit name, JAXB uses the field name, so the attribute must be spelled "name"
    // exactly.
    @XmlAttribute(required = true)
    protected String name;
    // A missing "enabled" attribute leaves this primitive at false, which reads the same as an
    // explicit false.
    @XmlAttribute(required = true)
    protected boolean enabled;

    /**
     * Obtient la valeur de la propri嚘 dataExchanges.
     * 
     * @return
     *     possible object is
     *     {@link DataExchanges }
     *     
     */
    public DataExchanges getDataExchanges() {
        return dataExchanges;
    }

    /**
     * D嶪ni la valeur de la propri嚘 dataExchanges.
     * 
     * @param value
     *     allowed object is
     *     {@link DataExchanges }
     *     
     */
    public void setDataExchanges(DataExchanges value) {
        this.dataExchanges = value;
    }

    /**
     * Obtient la valeur de la propri嚘 schema.
     * 
     * @return
     *     possible object is
     *     {@link Schema }
     *     
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * D嶪ni la valeur de la propri嚘 schema.
     * 
     * @param value
     *     allowed object is
     *     {@link Schema }
     *     
     */
    public void setSchema(Schema value) {
        this.schema = value;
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

    /**
     * Obtient la valeur de la propri嚘 enabled.
     * 
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * D嶪ni la valeur de la propri嚘 enabled.
     * 
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

}
