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
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DisableForeignKeys" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="UpdatePolicyArg" type="{}UpdatePolicyArg" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SQL" type="{}SQL" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="tableName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="methodName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "disableForeignKeys",
        "updatePolicyArg",
        "sql"
})
@XmlRootElement(name = "UpdatePolicyMethod")
public class UpdatePolicyMethod {

    // Optional element held as Boolean with no default applied. The getter returns null when
    // DisableForeignKeys is absent.
    @XmlElement(name = "DisableForeignKeys")
    protected Boolean disableForeignKeys;
    // The list keeps argument order as it appears in the document.
    @XmlElement(name = "UpdatePolicyArg")
    protected List<UpdatePolicyArg> updatePolicyArg;
    // The field is named sql, but the element and getter use "SQL". propOrder refers to the field
    // name.
    @XmlElement(name = "SQL")
    protected List<SQL> sql;
    @XmlAttribute(name = "tableName", required = true)
    protected String tableName;
    @XmlAttribute(name = "methodName", required = true)
    protected String methodName;
    // Optional, so null when absent.
    @XmlAttribute(name = "description")
    protected String description;

    /**
     * Gets the value of the disableForeignKeys property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDisableForeignKeys() {
        // Returns Boolean, not boolean, and may be null. Unboxing it in a condition throws
        // NullPointerException when the element is absent.
        return disableForeignKeys;
    }

    /**
     * Sets the value of the disableForeignKeys property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDisableForeignKeys(Boolean value) {
        this.disableForeignKeys = value;
    }

    /**
     * Gets the value of the updatePolicyArg property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the updatePolicyArg property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatePolicyArg().add(newItem);
     * </pre>
     */
    public List<UpdatePolicyArg> getUpdatePolicyArg() {
        // Lazy creation means callers always get a list. It is empty when no arguments were given.
        if (updatePolicyArg == null) {
            updatePolicyArg = new ArrayList<UpdatePolicyArg>();
        }
        return this.updatePolicyArg;
    }

    /**
     * Gets the value of the sql property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sql property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSQL().add(newItem);
     * </pre>
     */
    public List<SQL> getSQL() {
        // Lazy creation as in getUpdatePolicyArg. An empty list means no SQL blocks.
        if (sql == null) {
            sql = new ArrayList<SQL>();
        }
        return this.sql;
    }

    /**
     * Gets the value of the tableName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * Gets the value of the methodName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets the value of the methodName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMethodName(String value) {
        this.methodName = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
