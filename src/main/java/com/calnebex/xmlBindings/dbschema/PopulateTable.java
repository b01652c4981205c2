package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PopulateTable complex type: the records written into a table when it is
 * created.
 * <p>
 * <pre>
 * &lt;complexType name="PopulateTable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Record" type="{}Record" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PopulateTable", propOrder = {
        "record"
})
public class PopulateTable {

    // The schema requires at least one Record. An empty list can still occur when the object is
    // built in code.
    @XmlElement(name = "Record", required = true)
    protected List<Record> record;

    /**
     * Gets the value of the record property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot.
     */
    public List<Record> getRecord() {
        // Created lazily so the getter never returns null. Changes go into the list this object
        // holds.
        if (record == null) {
            record = new ArrayList<Record>();
        }
        return this.record;
    }

}
