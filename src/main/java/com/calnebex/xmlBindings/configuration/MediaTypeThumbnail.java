package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type used nested in MediaTypeThumbnailCollection: refers to a Thumbnail by its ID. Width
 * and Height select, for media type 15 with DigitalContentMeta, the images of that size.
 * 
 * <pre>
 * &lt;complexType name="MediaTypeThumbnail">
 *   &lt;attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="Width" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="Height" type="{http://www.w3.org/2001/XMLSchema}int" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MediaTypeThumbnail")
public class MediaTypeThumbnail {

    /**
     * Matched against the ID of a Thumbnail in ThumbnailCollection.
     */
    @XmlAttribute(name = "ID", required = true)
    protected int id;
    /**
     * Primitive int, so an absent Width binds as 0 and cannot be told apart from an explicit 0.
     */
    @XmlAttribute(name = "Width")
    protected int width;
    /**
     * Same as Width: an absent Height reads as 0.
     */
    @XmlAttribute(name = "Height")
    protected int height;

    /**
     * Gets the value of the id property.
     */
    public int getID() {
        return id;
    }

    /**
     * Gets the value of the width property.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the value of the height property.
     */
    public int getHeight() {
        return height;
    }

}
