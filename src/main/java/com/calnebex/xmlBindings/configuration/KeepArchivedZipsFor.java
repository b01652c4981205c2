package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds KeepArchivedZipsFor, holding a single required count of days.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "KeepArchivedZipsFor")
public class KeepArchivedZipsFor {

    /**
     * Primitive int: a missing attribute reads as 0, and nothing here rejects negatives.
     */
    @XmlAttribute(name = "days", required = true)
    protected int days;

    /**
     * Gets the value of the days property.
     * 
     */
    public int getDays() {
        return days;
    }

    /**
     * Sets the value of the days property.
     * 
     */
    public void setDays(int value) {
        this.days = value;
    }

}
