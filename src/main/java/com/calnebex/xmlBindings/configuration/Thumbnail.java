package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type used nested in ThumbnailCollection: one thumbnail size and the folder, under the
 * thumbnail repository, that its files are written to.
 * 
 * <pre>
 * &lt;complexType name="Thumbnail">
 *   &lt;attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="Directory" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Width" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="Height" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Thumbnail")
public class Thumbnail {

    // Media types name their thumbnails by this ID.
    @XmlAttribute(name = "ID", required = true)
    protected int id;
    /**
     * Folder name under the thumbnail repository. It is returned as written and not resolved here.
     */
    @XmlAttribute(name = "Directory", required = true)
    protected String directory;
    /**
     * Width and Height give the pixel size of every file written to Directory.
     */
    @XmlAttribute(name = "Width", required = true)
    protected int width;
    @XmlAttribute(name = "Height", required = true)
    protected int height;

    /**
     * Gets the value of the id property.
     */
    public int getID() {
        // A MediaTypeThumbnail refers to this entry through the same value.
        return id;
    }

    /**
     * Gets the value of the directory property.
     */
    public String getDirectory() {
        // May hold a relative name. Joining it to the repository path is left to the caller.
        return directory;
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
