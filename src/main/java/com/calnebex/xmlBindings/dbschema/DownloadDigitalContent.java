package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="tableName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="threads" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DownloadDigitalContent")
public class DownloadDigitalContent {

    /**
     * With no name given, the XML attribute name is taken from the field name, so renaming this
     * field changes the attribute name.
     */
    @XmlAttribute(required = true)
    protected String tableName;
    /**
     * Primitive int, so a missing attribute reads as 0. Neither this class nor setThreads rejects
     * zero or negative values.
     */
    @XmlAttribute(required = true)
    protected int threads;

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
     * Gets the value of the threads property.
     */
    public int getThreads() {
        return threads;
    }

    /**
     * Sets the value of the threads property.
     */
    public void setThreads(int value) {
        this.threads = value;
    }

}
