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
 *         &lt;element name="DBTable" type="{}DBTable" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "dbTable"
})
@XmlRootElement(name = "TableSet")
public class TableSet {

    // The schema expects at least one DBTable. Each entry uses the same DBTable type that can also
    // appear as a root element.
    @XmlElement(name = "DBTable", required = true)
    protected List<DBTable> dbTable;
    // Required name of the set, which is null until set.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the dbTable property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dbTable property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDBTable().add(newItem);
     * </pre>
     */
    public List<DBTable> getDBTable() {
        // Lazy creation means this never returns null. Tables are added through the returned list,
        // since there is no setter.
        if (dbTable == null) {
            dbTable = new ArrayList<DBTable>();
        }
        return this.dbTable;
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

}
