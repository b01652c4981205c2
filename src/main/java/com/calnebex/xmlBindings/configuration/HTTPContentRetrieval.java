package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named complex type, not a root element, so it only appears nested in another element; propOrder
 * fixes the two restriction elements in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPContentRetrieval", propOrder = {
    "mediaTypeRestriction",
    "mimeTypeRestriction"
})
public class HTTPContentRetrieval {

    // Optional element; null means no media-type restriction was given.
    @XmlElement(name = "MediaTypeRestriction")
    protected MediaTypeCollection mediaTypeRestriction;
    @XmlElement(name = "MimeTypeRestriction")
    protected MimeTypeCollection mimeTypeRestriction;
    // Must match a LastOrAll value; any other text does not map to a constant.
    @XmlAttribute(name = "Download", required = true)
    protected LastOrAll download;
    // Primitive int, so a missing attribute reads as 0 rather than null.
    @XmlAttribute(name = "NbThreads", required = true)
    protected int nbThreads;
    // Boxed so an absent attribute can be told apart from an explicit value.
    @XmlAttribute(name = "ConnectionAttempts")
    protected Integer connectionAttempts;

    /**
     * Gets the value of the mediaTypeRestriction property.
     * 
     * @return
     *     possible object is
     *     {@link MediaTypeCollection }
     *     
     */
    public MediaTypeCollection getMediaTypeRestriction() {
        return mediaTypeRestriction;
    }

    /**
     * Sets the value of the mediaTypeRestriction property.
     * 
     * @param value
     *     allowed object is
     *     {@link MediaTypeCollection }
     *     
     */
    public void setMediaTypeRestriction(MediaTypeCollection value) {
        this.mediaTypeRestriction = value;
    }

    /**
     * Gets the value of the mimeTypeRestriction property.
     * 
     * @return
     *     possible object is
     *     {@link MimeTypeCollection }
     *     
     */
    public MimeTypeCollection getMimeTypeRestriction() {
        return mimeTypeRestriction;
    }

    /**
     * Sets the value of the mimeTypeRestriction property.
     * 
     * @param value
     *     allowed object is
     *     {@link MimeTypeCollection }
     *     
     */
    public void setMimeTypeRestriction(MimeTypeCollection value) {
        this.mimeTypeRestriction = value;
    }

    /**
     * Gets the value of the download property.
     * 
     * @return
     *     possible object is
     *     {@link LastOrAll }
     *     
     */
    public LastOrAll getDownload() {
        return download;
    }

    /**
     * Sets the value of the download property.
     * 
     * @param value
     *     allowed object is
     *     {@link LastOrAll }
     *     
     */
    public void setDownload(LastOrAll value) {
        this.download = value;
    }

    /**
     * Gets the value of the nbThreads property.
     * 
     */
    public int getNbThreads() {
        return nbThreads;
    }

    /**
     * Sets the value of the nbThreads property.
     * 
     */
    public void setNbThreads(int value) {
        this.nbThreads = value;
    }

    /**
     * Gets the value of the connectionAttempts property.
     * 
     * @return
     *     possible object is
     *     {@link int }
     *     
     */
    public int getConnectionAttempts() {
        // An absent attribute reads as 0, the same as an explicit ConnectionAttempts="0".
        if (connectionAttempts == null) {
            return  0;
        } else {
            return connectionAttempts;
        }
    }

    /**
     * Sets the value of the connectionAttempts property.
     * 
     * @param value
     *     allowed object is
     *     {@link int }
     *     
     */
    public void setConnectionAttempts(Integer value) {
        this.connectionAttempts = value;
    }

}
