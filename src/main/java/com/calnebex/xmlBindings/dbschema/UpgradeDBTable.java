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
 * <p>anonymous complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}UpgradeDBColumn" maxOccurs="unbounded"/>
 *         &lt;element ref="{}DBPrimaryKey" minOccurs="0"/>
 *         &lt;element ref="{}UpgradeDBIndex" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}UpgradeDBForeignKey" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}PopulateTable" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}compressionType"/>
 *       &lt;attribute ref="{}fileName"/>
 *       &lt;attribute ref="{}tiedToOption"/>
 *       &lt;attribute ref="{}action"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "upgradeDBColumn",
    "dbPrimaryKey",
    "upgradeDBIndex",
    "upgradeDBForeignKey",
    "populateTable"
})
@XmlRootElement(name = "UpgradeDBTable")
public class UpgradeDBTable {

    // Column elements are marshalled in the propOrder sequence, so columns precede the primary
    // key, indexes, foreign keys and table population in the output. Schema requires at least one
    // column, but nothing here enforces that on the Java side.
    @XmlElement(name = "UpgradeDBColumn", required = true)
    protected List<UpgradeDBColumn> upgradeDBColumn;
    // Stays null when the element is absent; callers must check before use, unlike the list
    // properties.
    @XmlElement(name = "DBPrimaryKey")
    protected DBPrimaryKey dbPrimaryKey;
    // May stay null until the getter runs; always read through getUpgradeDBIndex rather than the
    // field.
    @XmlElement(name = "UpgradeDBIndex")
    protected List<UpgradeDBIndex> upgradeDBIndex;
    // May stay null until the getter runs; always read through getUpgradeDBForeignKey rather than
    // the field.
    @XmlElement(name = "UpgradeDBForeignKey")
    protected List<UpgradeDBForeignKey> upgradeDBForeignKey;
    @XmlElement(name = "PopulateTable")
    protected PopulateTable populateTable;
    // Attributes are not part of propOrder; their order in the output is not tied to the element
    // sequence.
    @XmlAttribute(name = "compressionType")
    protected DBCompressionType compressionType;
    @XmlAttribute(name = "fileName")
    protected String fileName;
    @XmlAttribute(name = "tiedToOption")
    protected String tiedToOption;
    // Held as null when the attribute is absent, so a marshalled object without a set value omits
    // the attribute even though the getter reports "change".
    @XmlAttribute(name = "action")
    protected String action;

    /**
     * Gets the value of the upgradeDBColumn property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeDBColumn property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeDBColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpgradeDBColumn }
     * 
     * 
     */
    public List<UpgradeDBColumn> getUpgradeDBColumn() {
        // Creating the list lazily means a caller never receives null, and items added to the
        // returned list are kept, since there is no setter.
        if (upgradeDBColumn == null) {
            upgradeDBColumn = new ArrayList<UpgradeDBColumn>();
        }
        return this.upgradeDBColumn;
    }

    /**
     * 获取dbPrimaryKey属性的值。
     * 
     * @return
     *     possible object is
     *     {@link DBPrimaryKey }
     *     
     */
    public DBPrimaryKey getDBPrimaryKey() {
        return dbPrimaryKey;
    }

    /**
     * 设置dbPrimaryKey属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link DBPrimaryKey }
     *     
     */
    public void setDBPrimaryKey(DBPrimaryKey value) {
        this.dbPrimaryKey = value;
    }

    /**
     * Gets the value of the upgradeDBIndex property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeDBIndex property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeDBIndex().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpgradeDBIndex }
     * 
     * 
     */
    public List<UpgradeDBIndex> getUpgradeDBIndex() {
        // Same lazy creation as the column list: an absent element yields an empty, modifiable
        // list owned by this object.
        if (upgradeDBIndex == null) {
            upgradeDBIndex = new ArrayList<UpgradeDBIndex>();
        }
        return this.upgradeDBIndex;
    }

    /**
     * Gets the value of the upgradeDBForeignKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeDBForeignKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeDBForeignKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpgradeDBForeignKey }
     * 
     * 
     */
    public List<UpgradeDBForeignKey> getUpgradeDBForeignKey() {
        // Same lazy creation: an empty list here means no foreign keys were given, not an error.
        if (upgradeDBForeignKey == null) {
            upgradeDBForeignKey = new ArrayList<UpgradeDBForeignKey>();
        }
        return this.upgradeDBForeignKey;
    }

    /**
     * 获取populateTable属性的值。
     * 
     * @return
     *     possible object is
     *     {@link PopulateTable }
     *     
     */
    public PopulateTable getPopulateTable() {
        return populateTable;
    }

    /**
     * 设置populateTable属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link PopulateTable }
     *     
     */
    public void setPopulateTable(PopulateTable value) {
        this.populateTable = value;
    }

    /**
     * 获取compressionType属性的值。
     * 
     * @return
     *     possible object is
     *     {@link DBCompressionType }
     *     
     */
    public DBCompressionType getCompressionType() {
        return compressionType;
    }

    /**
     * 设置compressionType属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link DBCompressionType }
     *     
     */
    public void setCompressionType(DBCompressionType value) {
        this.compressionType = value;
    }

    /**
     * 获取fileName属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置fileName属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * 获取tiedToOption属性的值。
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
     * 设置tiedToOption属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTiedToOption(String value) {
        this.tiedToOption = value;
    }

    /**
     * 获取action属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        // A missing action attribute reads as "change"; a caller cannot tell an explicit "change"
        // from an absent one through this getter.
        if (action == null) {
            return "change";
        } else {
            return action;
        }
    }

    /**
     * 设置action属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        // Passing null restores the default reading of "change" in getAction.
        this.action = value;
    }

}
