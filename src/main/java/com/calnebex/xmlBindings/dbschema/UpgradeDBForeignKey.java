package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type: a foreign key added to or deleted from a table by an
 * UpgradeDBTable.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="on" type="{}DBForeignKeyPoint" minOccurs="0"/>
 *         &lt;element name="references" type="{}DBForeignKeyPoint" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="action" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "on",
    "references"
})
@XmlRootElement(name = "UpgradeDBForeignKey")
public class UpgradeDBForeignKey {

    // A key being deleted needs only its name, so both ends may be absent.
    protected DBForeignKeyPoint on;
    // Null whenever the element is absent, which includes every delete.
    protected DBForeignKeyPoint references;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // "add" or "delete", matched ignoring case.
    @XmlAttribute(name = "action", required = true)
    protected String action;

    /**
     * Gets the value of the on property.
     */
    public DBForeignKeyPoint getOn() {
        // Can return null. Callers adding a key must check it before reading the column and table.
        return on;
    }

    /**
     * Gets the value of the references property.
     */
    public DBForeignKeyPoint getReferences() {
        // Can return null, under the same rule as getOn.
        return references;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the action property.
     */
    public String getAction() {
        // Returned as written. Compare it ignoring case, as the field rule requires.
        return action;
    }

}
