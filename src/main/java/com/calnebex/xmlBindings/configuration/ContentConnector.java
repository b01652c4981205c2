package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{}DataFeedConfiguration"/>
 *         &lt;element ref="{}DataExchanges" maxOccurs="unbounded"/>
 *         &lt;element ref="{}ExternalDataSet" minOccurs="0"/>
 *         &lt;element ref="{}Databases"/>
 *         &lt;element ref="{}Schema" minOccurs="0"/>
 *         &lt;element ref="{}SQLParameters" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}Monitoring"/>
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
    "dataFeedConfiguration",
    "dataExchanges",
    "externalDataSet",
    "databases",
    "schema",
    "sqlParameters",
    "monitoring"
})
@XmlRootElement(name = "ContentConnector")
public class ContentConnector {

	// Required by the schema, but JAXB does not check this when unmarshalling, so the getter can
	// still return null.
	@XmlElement(name = "DataFeedConfiguration", required = true)
	protected DataFeedConfiguration dataFeedConfiguration;
	@XmlElement(name = "DataExchanges", required = true)
	protected List<DataExchanges> dataExchanges;
	// Optional, so the getter returns null when the element is absent.
	@XmlElement(name = "ExternalDataSet")
	protected ExternalDataSet externalDataSet;
	@XmlElement(name = "Databases", required = true)
	protected Databases databases;
	// Optional, so the getter returns null when it is absent.
	@XmlElement(name = "Schema")
	protected Schema schema;
	// Any number of entries, including none.
	@XmlElement(name = "SQLParameters")
	protected List<SQLParameters> sqlParameters;
	// Required, and it must be the last child in the sequence given by propOrder.
	@XmlElement(name = "Monitoring", required = true)
	protected Monitoring monitoring;

	/**
	 * Gets the value of the dataFeedConfiguration property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link DataFeedConfiguration }
	 *     
	 */
	public DataFeedConfiguration getDataFeedConfiguration() {
		return dataFeedConfiguration;
	}

	/**
	 * Sets the value of the dataFeedConfiguration property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link DataFeedConfiguration }
	 *     
	 */
	public void setDataFeedConfiguration(DataFeedConfiguration value) {
		this.dataFeedConfiguration = value;
	}

	/**
	 * Gets the value of the dataExchanges property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dataExchanges property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getDataExchanges().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link DataExchanges }
	 * 
	 * 
	 */
	public List<DataExchanges> getDataExchanges() {
		// Created lazily, so the getter never returns null; an absent element gives an empty list.
		if (dataExchanges == null) {
			dataExchanges = new ArrayList<DataExchanges>();
		}
		// The caller gets the live list, so any change affects what is marshalled.
		return this.dataExchanges;
	}

	/**
	 * Gets the value of the externalDataSet property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ExternalDataSet }
	 *     
	 */
	public ExternalDataSet getExternalDataSet() {
		return externalDataSet;
	}

	/**
	 * Sets the value of the externalDataSet property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ExternalDataSet }
	 *     
	 */
	public void setExternalDataSet(ExternalDataSet value) {
		this.externalDataSet = value;
	}

	/**
	 * Gets the value of the databases property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Databases }
	 *     
	 */
	public Databases getDatabases() {
		return databases;
	}

	/**
	 * Sets the value of the databases property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Databases }
	 *     
	 */
	public void setDatabases(Databases value) {
		this.databases = value;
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
	 * Gets the value of the sqlParameters property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the sqlParameters property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getSQLParameters().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link SQLParameters }
	 * 
	 * 
	 */
	public List<SQLParameters> getSQLParameters() {
		// Same lazy creation as the other lists, so a document without SQLParameters gives an
		// empty list.
		if (sqlParameters == null) {
			sqlParameters = new ArrayList<SQLParameters>();
		}
		// Live list, so changes made through it are kept.
		return this.sqlParameters;
	}

	/**
	 * Gets the value of the monitoring property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Monitoring }
	 *     
	 */
	public Monitoring getMonitoring() {
		// Null if the document leaves out the required element, since nothing checks it.
		return monitoring;
	}

	/**
	 * Sets the value of the monitoring property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Monitoring }
	 *     
	 */
	public void setMonitoring(Monitoring value) {
		this.monitoring = value;
	}

}
