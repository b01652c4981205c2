package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Record complex type: one row of a PopulateTable.
 * <p>
 * <pre>
 * &lt;complexType name="Record">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Field" type="{}Field" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Record", propOrder = {
        "field"
})
public class Record {

    // Each Field is one column of the row. The fields flagged key identify the row.
    @XmlElement(name = "Field", required = true)
    protected List<Field> field;

    /**
     * Gets the value of the field property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot.
     */
    public List<Field> getField() {
        // Created lazily so the getter never returns null. Changes go into the list this object
        // holds.
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return this.field;
    }

}
