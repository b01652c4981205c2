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
 *         &lt;element ref="{}CNET"/>
 *         &lt;element ref="{}CNETHTTP"/>
 *         &lt;element ref="{}DigitalContent" minOccurs="0"/>
 *         &lt;element ref="{}TechData" minOccurs="0"/>
 *         &lt;element ref="{}Proxy" minOccurs="0"/>
 *         &lt;element ref="{}Thumbnails" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ServiceName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DatapaqVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LocalDownloadPath" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LocalDataPaqDownloadPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LocalUnzippedPath" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ImageRepository" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LocalUploadPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ThumbnailRepository" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Encoding" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CNETFTPMaxAttempts" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="CNETFTPMinutesBetweenAttempts" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnet",
    "cnethttp",
    "digitalContent",
    "techData",
    "proxy",
    "thumbnails"
})
@XmlRootElement(name = "DataExchanges")
public class DataExchanges {

	// CNET and CNETHTTP are required and must come first, in this order, when marshalled.
	@XmlElement(name = "CNET", required = true)
	protected FTPCredentials cnet;
	@XmlElement(name = "CNETHTTP", required = true)
	protected HTTPCredentials cnethttp;
	@XmlElement(name = "DigitalContent")
	protected HTTPContentRetrieval digitalContent;
	// Uses the same credentials type as CNETHTTP, but it is optional.
	@XmlElement(name = "TechData")
	protected HTTPCredentials techData;
	@XmlElement(name = "Proxy")
	protected ProxyCredentials proxy;
	@XmlElement(name = "Thumbnails")
	protected ThumbnailCollection thumbnails;
	// Required attribute; not checked at runtime, so it can still be null.
	@XmlAttribute(name = "ServiceName", required = true)
	protected String serviceName;
	// Optional, so null when the attribute is absent.
	@XmlAttribute(name = "DatapaqVersion")
	protected String datapaqVersion;
	// Required attribute; null if missing, since nothing checks it.
	@XmlAttribute(name = "LocalDownloadPath", required = true)
	protected String localDownloadPath;
	// Optional, so null when the attribute is absent.
	@XmlAttribute(name = "LocalDataPaqDownloadPath")
	protected String localDataPaqDownloadPath;
	// Required attribute; null if missing, since nothing checks it.
	@XmlAttribute(name = "LocalUnzippedPath", required = true)
	protected String localUnzippedPath;
	@XmlAttribute(name = "ImageRepository")
	protected String imageRepository;
	@XmlAttribute(name = "LocalUploadPath")
	protected String localUploadPath;
	@XmlAttribute(name = "ThumbnailRepository")
	protected String thumbnailRepository;
	@XmlAttribute(name = "Encoding")
	protected String encoding;
	// Boxed so that "absent" can be told apart from an explicit 0 in the field.
	@XmlAttribute(name = "CNETFTPMaxAttempts")
	protected Integer cnetftpMaxAttempts;
	// Boxed for the same reason; absent means null.
	@XmlAttribute(name = "CNETFTPMinutesBetweenAttempts")
	protected Integer cnetftpMinutesBetweenAttempts;

	/**
	 * Gets the value of the cnet property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link FTPCredentials }
	 *     
	 */
	public FTPCredentials getCNET() {
		return cnet;
	}

	/**
	 * Sets the value of the cnet property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link FTPCredentials }
	 *     
	 */
	public void setCNET(FTPCredentials value) {
		this.cnet = value;
	}

	/**
	 * Gets the value of the cnethttp property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link HTTPCredentials }
	 *     
	 */
	public HTTPCredentials getCNETHTTP() {
		return cnethttp;
	}

	/**
	 * Sets the value of the cnethttp property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link HTTPCredentials }
	 *     
	 */
	public void setCNETHTTP(HTTPCredentials value) {
		this.cnethttp = value;
	}

	/**
	 * Gets the value of the digitalContent property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link HTTPContentRetrieval }
	 *     
	 */
	public HTTPContentRetrieval getDigitalContent() {
		return digitalContent;
	}

	/**
	 * Sets the value of the digitalContent property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link HTTPContentRetrieval }
	 *     
	 */
	public void setDigitalContent(HTTPContentRetrieval value) {
		this.digitalContent = value;
	}

	/**
	 * Gets the value of the techData property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link HTTPCredentials }
	 *     
	 */
	public HTTPCredentials getTechData() {
		return techData;
	}

	/**
	 * Sets the value of the techData property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link HTTPCredentials }
	 *     
	 */
	public void setTechData(HTTPCredentials value) {
		this.techData = value;
	}

	/**
	 * Gets the value of the proxy property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ProxyCredentials }
	 *     
	 */
	public ProxyCredentials getProxy() {
		return proxy;
	}

	/**
	 * Sets the value of the proxy property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ProxyCredentials }
	 *     
	 */
	public void setProxy(ProxyCredentials value) {
		this.proxy = value;
	}

	/**
	 * Gets the value of the thumbnails property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ThumbnailCollection }
	 *     
	 */
	public ThumbnailCollection getThumbnails() {
		return thumbnails;
	}

	/**
	 * Sets the value of the thumbnails property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ThumbnailCollection }
	 *     
	 */
	public void setThumbnails(ThumbnailCollection value) {
		this.thumbnails = value;
	}

	/**
	 * Gets the value of the serviceName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Sets the value of the serviceName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setServiceName(String value) {
		this.serviceName = value;
	}

	/**
	 * Gets the value of the datapaqVersion property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDatapaqVersion() {
		return datapaqVersion;
	}

	/**
	 * Sets the value of the datapaqVersion property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDatapaqVersion(String value) {
		this.datapaqVersion = value;
	}

	/**
	 * Gets the value of the localDownloadPath property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLocalDownloadPath() {
		return localDownloadPath;
	}

	/**
	 * Sets the value of the localDownloadPath property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLocalDownloadPath(String value) {
		this.localDownloadPath = value;
	}

	/**
	 * Gets the value of the localDataPaqDownloadPath property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLocalDataPaqDownloadPath() {
		return localDataPaqDownloadPath;
	}

	/**
	 * Sets the value of the localDataPaqDownloadPath property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLocalDataPaqDownloadPath(String value) {
		this.localDataPaqDownloadPath = value;
	}

	/**
	 * Gets the value of the localUnzippedPath property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLocalUnzippedPath() {
		return localUnzippedPath;
	}

	/**
	 * Sets the value of the localUnzippedPath property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLocalUnzippedPath(String value) {
		this.localUnzippedPath = value;
	}

	/**
	 * Gets the value of the imageRepository property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getImageRepository() {
		return imageRepository;
	}

	/**
	 * Sets the value of the imageRepository property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setImageRepository(String value) {
		this.imageRepository = value;
	}

	/**
	 * Gets the value of the localUploadPath property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLocalUploadPath() {
		return localUploadPath;
	}

	/**
	 * Sets the value of the localUploadPath property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLocalUploadPath(String value) {
		this.localUploadPath = value;
	}

	/**
	 * Gets the value of the thumbnailRepository property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getThumbnailRepository() {
		return thumbnailRepository;
	}

	/**
	 * Sets the value of the thumbnailRepository property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setThumbnailRepository(String value) {
		this.thumbnailRepository = value;
	}

	/**
	 * Gets the value of the encoding property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the value of the encoding property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEncoding(String value) {
		this.encoding = value;
	}

	/**
	 * Gets the value of the cnetftpMaxAttempts property.
	 * 
	 */
	public int getCNETFTPMaxAttempts() {
		// An absent attribute reads as 0, so callers cannot tell it from an explicit 0.
		if (cnetftpMaxAttempts == null) {
			return 0;
		} else {
			// Auto-unboxed; the null check above is what keeps this from throwing.
			return cnetftpMaxAttempts;
		}
	}

	/**
	 * Sets the value of the cnetftpMaxAttempts property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setCNETFTPMaxAttempts(Integer value) {
		// Null clears the attribute, which then reads back as 0.
		this.cnetftpMaxAttempts = value;
	}

	/**
	 * Gets the value of the cnetftpMinutesBetweenAttempts property.
	 * 
	 */
	public int getCNETFTPMinutesBetweenAttempts() {
		// An absent attribute reads as 0 minutes.
		if (cnetftpMinutesBetweenAttempts == null) {
			return 0;
		} else {
			// Auto-unboxed; guarded by the null check above.
			return cnetftpMinutesBetweenAttempts;
		}
	}

	/**
	 * Sets the value of the cnetftpMinutesBetweenAttempts property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setCNETFTPMinutesBetweenAttempts(Integer value) {
		// Null clears the attribute, so it is left out when marshalled.
		this.cnetftpMinutesBetweenAttempts = value;
	}

}
