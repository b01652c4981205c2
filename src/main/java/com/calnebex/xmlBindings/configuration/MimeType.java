package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type for one entry of MimeTypeCollection, all values given as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MimeType")
public class MimeType {

    /**
     * Required attribute, but may still be null when validation is off.
     */
    @XmlAttribute(name = "MimeID", required = true)
    protected String mimeID;
    @XmlAttribute(name = "Extension", required = true)
    protected String extension;
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "Description")
    protected String description;

    /**
     * Gets the value of the mimeID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMimeID() {
        return mimeID;
    }

    /**
     * Sets the value of the mimeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMimeID(String value) {
        this.mimeID = value;
    }

    /**
     * Gets the value of the extension property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Sets the value of the extension property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtension(String value) {
        this.extension = value;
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

}
