package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DBTable complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="DBTable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DBColumn" type="{}DBColumn" maxOccurs="unbounded"/>
 *         &lt;element name="DBPrimaryKey" type="{}DBPrimaryKey" minOccurs="0"/>
 *         &lt;element name="DBIndex" type="{}DBIndex" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DBForeignKey" type="{}DBForeignKey" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="PopulateTable" type="{}PopulateTable" minOccurs="0"/>
 *         &lt;element name="UpgradeDBTable" type="{}UpgradeDBTable" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="compressionType" type="{}DBCompressionType" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="localized" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="fileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="tiedToOption" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="outsideSchema" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="encoding" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "dbColumn",
        "dbPrimaryKey",
        "dbIndex",
        "dbForeignKey",
        "populateTable",
        "upgradeDBTable"
})
@XmlRootElement(name = "DBTable")
public class DBTable {

    // Elements are written in the propOrder sequence: columns first, then primary key, indexes,
    // foreign keys, PopulateTable and upgrades. With field access JAXB reads this field directly,
    // so a table that was never unmarshaled and whose getter was never called has a null list and
    // writes no DBColumn elements. The required flag is not checked on unmarshal unless a schema
    // is set on the unmarshaller.
    @XmlElement(name = "DBColumn", required = true)
    protected List<DBColumn> dbColumn;
    // Optional single element. It stays null when absent, and the getter returns that null rather
    // than an empty key.
    @XmlElement(name = "DBPrimaryKey")
    protected DBPrimaryKey dbPrimaryKey;
    @XmlElement(name = "DBIndex")
    protected List<DBIndex> dbIndex;
    @XmlElement(name = "DBForeignKey")
    protected List<DBForeignKey> dbForeignKey;
    @XmlElement(name = "PopulateTable")
    protected PopulateTable populateTable;
    @XmlElement(name = "UpgradeDBTable")
    protected List<UpgradeDBTable> upgradeDBTable;
    // No schema default, so this stays null when the attribute is absent.
    @XmlAttribute(name = "compressionType")
    protected DBCompressionType compressionType;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Primitive boolean, so a document missing this required attribute reads as false. That cannot
    // be told apart from an explicit false.
    @XmlAttribute(name = "localized", required = true)
    protected boolean localized;
    @XmlAttribute(name = "fileName")
    protected String fileName;
    @XmlAttribute(name = "tiedToOption")
    protected String tiedToOption;
    // Held as Boolean so that null can mean "attribute absent". The schema default of false is
    // applied only in isOutsideSchema.
    @XmlAttribute(name = "outsideSchema")
    protected Boolean outsideSchema;
    // Same pattern as outsideSchema: null here means absent, and isRequired turns it into false.
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "encoding")
    protected String encoding;

    /**
     * Gets the value of the dbColumn property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dbColumn property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDBColumn().add(newItem);
     * </pre>
     */
    public List<DBColumn> getDBColumn() {
        // Creating the list lazily means this getter never returns null. Callers add items to the
        // returned list itself, since there is no setter.
        if (dbColumn == null) {
            dbColumn = new ArrayList<DBColumn>();
        }
        return this.dbColumn;
    }

    /**
     * Gets the value of the dbPrimaryKey property.
     *
     * @return possible object is
     * {@link DBPrimaryKey }
     */
    public DBPrimaryKey getDBPrimaryKey() {
        // Null when the document has no DBPrimaryKey element.
        return dbPrimaryKey;
    }

    /**
     * Sets the value of the dbPrimaryKey property.
     *
     * @param value allowed object is
     *              {@link DBPrimaryKey }
     */
    public void setDBPrimaryKey(DBPrimaryKey value) {
        this.dbPrimaryKey = value;
    }

    /**
     * Gets the value of the dbIndex property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dbIndex property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDBIndex().add(newItem);
     * </pre>
     */
    public List<DBIndex> getDBIndex() {
        // Lazy creation as in getDBColumn. An empty list means the table declares no indexes.
        if (dbIndex == null) {
            dbIndex = new ArrayList<DBIndex>();
        }
        return this.dbIndex;
    }

    /**
     * Gets the value of the dbForeignKey property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dbForeignKey property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDBForeignKey().add(newItem);
     * </pre>
     */
    public List<DBForeignKey> getDBForeignKey() {
        // Lazy creation as in getDBColumn. An empty list means the table declares no foreign keys.
        if (dbForeignKey == null) {
            dbForeignKey = new ArrayList<DBForeignKey>();
        }
        return this.dbForeignKey;
    }

    /**
     * Gets the value of the populateTable property.
     *
     * @return possible object is
     * {@link PopulateTable }
     */
    public PopulateTable getPopulateTable() {
        return populateTable;
    }

    /**
     * Sets the value of the populateTable property.
     *
     * @param value allowed object is
     *              {@link PopulateTable }
     */
    public void setPopulateTable(PopulateTable value) {
        this.populateTable = value;
    }

    /**
     * Gets the value of the upgradeDBTable property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeDBTable property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeDBTable().add(newItem);
     * </pre>
     */
    public List<UpgradeDBTable> getUpgradeDBTable() {
        // Lazy creation as in getDBColumn. List order follows document order, and that is the
        // order in which the UpgradeDBTable elements are written back.
        if (upgradeDBTable == null) {
            upgradeDBTable = new ArrayList<UpgradeDBTable>();
        }
        return this.upgradeDBTable;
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
     * Gets the value of the localized property.
     */
    public boolean isLocalized() {
        return localized;
    }

    /**
     * Sets the value of the localized property.
     */
    public void setLocalized(boolean value) {
        this.localized = value;
    }

    /**
     * Gets the value of the fileName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the tiedToOption property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTiedToOption() {
        return tiedToOption;
    }

    /**
     * Sets the value of the tiedToOption property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTiedToOption(String value) {
        this.tiedToOption = value;
    }

    /**
     * Gets the value of the outsideSchema property.
     */
    public boolean isOutsideSchema() {
        // Null stands for an absent attribute, and the schema default false is returned in its
        // place. Calling setOutsideSchema(null) restores that default, so null in and false out is
        // expected.
        if (outsideSchema == null) {
            return false;
        } else {
            return outsideSchema;
        }
    }

    /**
     * Sets the value of the outsideSchema property.
     */
    public void setOutsideSchema(Boolean value) {
        this.outsideSchema = value;
    }

    /**
     * Gets the value of the required property.
     */
    public boolean isRequired() {
        // Absent or reset to null gives false, the schema default for required.
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    /**
     * Sets the value of the required property.
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the encoding property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the value of the encoding property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setEncoding(String value) {
        this.encoding = value;
    }

}
