package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="FTPServer" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FTPLogin" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FTPPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FTPRemoteFolder" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FTPSecure" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ExternalDataSetFileFTP")
public class ExternalDataSetFileFTP {

	/**
	 * The first four attributes are required by the schema, but each can still be null.
	 */
	@XmlAttribute(name = "FTPServer", required = true)
	protected String ftpServer;
	@XmlAttribute(name = "FTPLogin", required = true)
	protected String ftpLogin;
	/**
	 * Kept as plain text in the bound object and written back out when marshalled.
	 */
	@XmlAttribute(name = "FTPPassword", required = true)
	protected String ftpPassword;
	@XmlAttribute(name = "FTPRemoteFolder", required = true)
	protected String ftpRemoteFolder;
	/**
	 * Optional String rather than boolean, so its value is whatever text the document holds, or
	 * null.
	 */
	@XmlAttribute(name = "FTPSecure")
	protected String ftpSecure;

	/**
	 * Gets the value of the ftpServer property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFTPServer() {
		return ftpServer;
	}

	/**
	 * Sets the value of the ftpServer property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFTPServer(String value) {
		this.ftpServer = value;
	}

	/**
	 * Gets the value of the ftpLogin property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFTPLogin() {
		return ftpLogin;
	}

	/**
	 * Sets the value of the ftpLogin property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFTPLogin(String value) {
		this.ftpLogin = value;
	}

	/**
	 * Gets the value of the ftpPassword property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFTPPassword() {
		return ftpPassword;
	}

	/**
	 * Sets the value of the ftpPassword property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFTPPassword(String value) {
		this.ftpPassword = value;
	}

	/**
	 * Gets the value of the ftpRemoteFolder property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFTPRemoteFolder() {
		return ftpRemoteFolder;
	}

	/**
	 * Sets the value of the ftpRemoteFolder property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFTPRemoteFolder(String value) {
		this.ftpRemoteFolder = value;
	}

	/**
	 * Gets the value of the ftpSecure property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFTPSecure() {
		// Null when the attribute is absent; this class does not interpret the value.
		return ftpSecure;
	}

	/**
	 * Sets the value of the ftpSecure property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFTPSecure(String value) {
		this.ftpSecure = value;
	}

}
