package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DataExchanges"/>
 *         &lt;element ref="{}Schema"/>
 *       &lt;/sequence>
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
@XmlRootElement(name = "DataSource")
public class DataSource {

	// A single DataExchanges here, not the list used by ContentConnector.
	@XmlElement(name = "DataExchanges", required = true)
	protected DataExchanges dataExchanges;
	// Required by the schema, but null if the element is missing.
	@XmlElement(name = "Schema", required = true)
	protected Schema schema;
	// Primitive field, so a missing attribute reads as false rather than null.
	@XmlAttribute(required = true)
	protected boolean enabled;

	/**
	 * Gets the value of the dataExchanges property.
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
	 * Sets the value of the dataExchanges property.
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
	 * Gets the value of the schema property.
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
	 * Sets the value of the schema property.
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
	 * Gets the value of the enabled property.
	 * 
	 */
	public boolean isEnabled() {
		// Gives false both when the attribute is false and when it is absent.
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 * 
	 */
	public void setEnabled(boolean value) {
		// Always written when marshalling, since a primitive has no absent state.
		this.enabled = value;
	}

}
