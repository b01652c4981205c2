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
 *         &lt;element ref="{}ExternalDataSetFileFTP" minOccurs="0"/>
 *         &lt;element ref="{}ExternalDataSetFileHTTP" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="remoteFileName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="compressed" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="localFolder" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="tiedToOption" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "externalDataSetFileFTP",
    "externalDataSetFileHTTP"
})
@XmlRootElement(name = "ExternalDataSetFile")
public class ExternalDataSetFile {

	// Both transport elements are optional, so none, one or both may be set.
	@XmlElement(name = "ExternalDataSetFileFTP")
	protected ExternalDataSetFileFTP externalDataSetFileFTP;
	@XmlElement(name = "ExternalDataSetFileHTTP")
	protected ExternalDataSetFileHTTP externalDataSetFileHTTP;
	// Optional attribute, so null when absent.
	@XmlAttribute(name = "description")
	protected String description;
	// Required attributes are not checked at runtime, so each may still be null.
	@XmlAttribute(name = "remoteFileName", required = true)
	protected String remoteFileName;
	// Primitive field, so a missing attribute reads as false.
	@XmlAttribute(name = "compressed", required = true)
	protected boolean compressed;
	@XmlAttribute(name = "localFolder", required = true)
	protected String localFolder;
	// Required by the schema, but not checked when the document is read.
	@XmlAttribute(name = "tiedToOption", required = true)
	protected String tiedToOption;

	/**
	 * Gets the value of the externalDataSetFileFTP property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ExternalDataSetFileFTP }
	 *     
	 */
	public ExternalDataSetFileFTP getExternalDataSetFileFTP() {
		// Null when no FTP element was given.
		return externalDataSetFileFTP;
	}

	/**
	 * Sets the value of the externalDataSetFileFTP property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ExternalDataSetFileFTP }
	 *     
	 */
	public void setExternalDataSetFileFTP(ExternalDataSetFileFTP value) {
		this.externalDataSetFileFTP = value;
	}

	/**
	 * Gets the value of the externalDataSetFileHTTP property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ExternalDataSetFileHTTP }
	 *     
	 */
	public ExternalDataSetFileHTTP getExternalDataSetFileHTTP() {
		// Null when no HTTP element was given.
		return externalDataSetFileHTTP;
	}

	/**
	 * Sets the value of the externalDataSetFileHTTP property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ExternalDataSetFileHTTP }
	 *     
	 */
	public void setExternalDataSetFileHTTP(ExternalDataSetFileHTTP value) {
		this.externalDataSetFileHTTP = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the remoteFileName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRemoteFileName() {
		return remoteFileName;
	}

	/**
	 * Sets the value of the remoteFileName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRemoteFileName(String value) {
		this.remoteFileName = value;
	}

	/**
	 * Gets the value of the compressed property.
	 * 
	 */
	public boolean isCompressed() {
		// Cannot tell an absent attribute from an explicit false.
		return compressed;
	}

	/**
	 * Sets the value of the compressed property.
	 * 
	 */
	public void setCompressed(boolean value) {
		this.compressed = value;
	}

	/**
	 * Gets the value of the localFolder property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLocalFolder() {
		return localFolder;
	}

	/**
	 * Sets the value of the localFolder property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLocalFolder(String value) {
		this.localFolder = value;
	}

	/**
	 * Gets the value of the tiedToOption property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTiedToOption() {
		return tiedToOption;
	}

	/**
	 * Sets the value of the tiedToOption property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTiedToOption(String value) {
		this.tiedToOption = value;
	}

}
