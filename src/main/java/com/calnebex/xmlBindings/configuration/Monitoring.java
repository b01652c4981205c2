package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the Monitoring element with two file names and an optional SQL trace flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Monitoring")
public class Monitoring {

    /**
     * The attribute names here start lower-case, unlike most other elements in this package.
     */
    @XmlAttribute(name = "logFileName", required = true)
    protected String logFileName;
    @XmlAttribute(name = "statusFileName", required = true)
    protected String statusFileName;
    /**
     * Boxed so that an absent flag can be told apart from an explicit false.
     */
    @XmlAttribute(name = "traceSQL")
    protected Boolean traceSQL;

    /**
     * Gets the value of the logFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Sets the value of the logFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogFileName(String value) {
        this.logFileName = value;
    }

    /**
     * Gets the value of the statusFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusFileName() {
        return statusFileName;
    }

    /**
     * Sets the value of the statusFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusFileName(String value) {
        this.statusFileName = value;
    }

    /**
     * Gets the value of the traceSQL property.
     * 
     * @return
     *     possible object is
     *     {@link boolean }
     *     
     */
    public boolean isTraceSQL() {
        // An absent traceSQL attribute reads as false.
        if (traceSQL == null) {
            return false;
        } else {
            return traceSQL;
        }
    }

    /**
     * Sets the value of the traceSQL property.
     * 
     * @param value
     *     allowed object is
     *     {@link boolean }
     *     
     */
    public void setTraceSQL(Boolean value) {
        this.traceSQL = value;
    }

}
