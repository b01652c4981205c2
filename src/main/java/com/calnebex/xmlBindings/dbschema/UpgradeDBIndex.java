package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="compressionType" type="{}DBCompressionType" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unique" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="clustered" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="filegroup" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="action" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "column"
})
@XmlRootElement(name = "UpgradeDBIndex")
public class UpgradeDBIndex {

    // There is no @XmlElement here, so with field access the element name comes from the field
    // name "column". Renaming the field changes the XML element name.
    protected List<String> column;
    @XmlAttribute(name = "compressionType")
    protected DBCompressionType compressionType;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Boolean with no default. isUnique returns null when the attribute is absent.
    @XmlAttribute(name = "unique")
    protected Boolean unique;
    // Boolean with no default. isClustered returns null when the attribute is absent.
    @XmlAttribute(name = "clustered")
    protected Boolean clustered;
    // Optional, so null when absent.
    @XmlAttribute(name = "filegroup")
    protected String filegroup;
    // Action is required free text, with no check of allowed values in this class.
    @XmlAttribute(name = "action", required = true)
    protected String action;

    /**
     * Gets the value of the column property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     */
    public List<String> getColumn() {
        // Lazy creation means callers always get a list. Column order follows document order and
        // is kept when writing back.
        if (column == null) {
            column = new ArrayList<String>();
        }
        return this.column;
    }

    /**
     * Gets the value of the compressionType property.
     *
     * @return possible object is
     * {@link DBCompressionType }
     */
    public DBCompressionType getCompressionType() {
        return compressionType;
    }

    /**
     * Sets the value of the compressionType property.
     *
     * @param value allowed object is
     *              {@link DBCompressionType }
     */
    public void setCompressionType(DBCompressionType value) {
        this.compressionType = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the unique property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isUnique() {
        // May be null, so check it before unboxing.
        return unique;
    }

    /**
     * Sets the value of the unique property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setUnique(Boolean value) {
        this.unique = value;
    }

    /**
     * Gets the value of the clustered property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isClustered() {
        // May be null, so check it before unboxing.
        return clustered;
    }

    /**
     * Sets the value of the clustered property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setClustered(Boolean value) {
        this.clustered = value;
    }

    /**
     * Gets the value of the filegroup property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFilegroup() {
        return filegroup;
    }

    /**
     * Sets the value of the filegroup property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFilegroup(String value) {
        this.filegroup = value;
    }

    /**
     * Gets the value of the action property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAction(String value) {
        this.action = value;
    }

}
