package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Field complex type: one column value of a Record. The value is written into
 * the SQL as it stands, so a string value carries its own quotes.
 * <p>
 * <pre>
 * &lt;complexType name="Field">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field")
public class Field {

    /**
     * Column name as it appears in the table definition.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Inserted into the SQL verbatim. For example, 'EU' keeps its quotes and becomes a string
     * literal, while 1 stays a number. A string value without quotes would be read as an
     * identifier.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;
    // Null means the attribute is absent; isKey turns that into the schema default false.
    @XmlAttribute(name = "key")
    protected Boolean key;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        // No quoting or escaping is added, so the caller supplies literal syntax.
        this.value = value;
    }

    /**
     * Gets the value of the key property.
     */
    public boolean isKey() {
        if (key == null) {
            return false;
        } else {
            return key;
        }
    }

    /**
     * Sets the value of the key property.
     */
    public void setKey(Boolean value) {
        // Passing null restores the absent state, so isKey then reads false.
        this.key = value;
    }

}
