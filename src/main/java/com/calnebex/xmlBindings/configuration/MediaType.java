package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type used nested in MediaTypeCollection; its Thumbnails child precedes the attributes'
 * owner content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MediaType", propOrder = {
    "thumbnails"
})
public class MediaType {

    // Optional child; null when there is no Thumbnails element.
    @XmlElement(name = "Thumbnails")
    protected MediaTypeThumbnailCollection thumbnails;
    // Primitive int: a missing ID reads as 0, so 0 cannot be told apart from absence.
    @XmlAttribute(name = "ID", required = true)
    protected int id;
    // Required directory name; may still be null without validation.
    @XmlAttribute(name = "Directory", required = true)
    protected String directory;
    @XmlAttribute(name = "Description")
    protected String description;

    /**
     * Gets the value of the thumbnails property.
     * 
     * @return
     *     possible object is
     *     {@link MediaTypeThumbnailCollection }
     *     
     */
    public MediaTypeThumbnailCollection getThumbnails() {
        return thumbnails;
    }

    /**
     * Sets the value of the thumbnails property.
     * 
     * @param value
     *     allowed object is
     *     {@link MediaTypeThumbnailCollection }
     *     
     */
    public void setThumbnails(MediaTypeThumbnailCollection value) {
        this.thumbnails = value;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setID(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the directory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Sets the value of the directory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirectory(String value) {
        this.directory = value;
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

    // Optional attribute; null omits it on output.
    public void setDescription(String value) {
        this.description = value;
    }

}
