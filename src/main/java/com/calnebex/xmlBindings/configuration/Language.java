package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the Language element; five attributes are required and two are optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Language")
public class Language {

    /**
     * Required attributes are plain Strings; required="true" only constrains schema validation, so
     * they may still be null.
     */
    @XmlAttribute(name = "Create", required = true)
    protected String create;
    @XmlAttribute(name = "Load", required = true)
    protected String load;
    @XmlAttribute(name = "TableCode", required = true)
    protected String tableCode;
    /**
     * The getter and setter are spelled getISOCode and setISOCode; the XML attribute name is
     * ISOCode.
     */
    @XmlAttribute(name = "ISOCode", required = true)
    protected String isoCode;
    /**
     * Accessors are getCNETFileCode and setCNETFileCode to match the attribute CNETFileCode.
     */
    @XmlAttribute(name = "CNETFileCode", required = true)
    protected String cnetFileCode;
    /**
     * Optional; null when the attribute is absent.
     */
    @XmlAttribute(name = "AlternateKey")
    protected String alternateKey;
    /**
     * Optional; null when absent, with no default supplied here.
     */
    @XmlAttribute(name = "Codepage")
    protected String codepage;

    /**
     * Gets the value of the create property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreate() {
        return create;
    }

    /**
     * Sets the value of the create property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreate(String value) {
        this.create = value;
    }

    /**
     * Gets the value of the load property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoad() {
        return load;
    }

    /**
     * Sets the value of the load property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoad(String value) {
        this.load = value;
    }

    /**
     * Gets the value of the tableCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTableCode() {
        return tableCode;
    }

    /**
     * Sets the value of the tableCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTableCode(String value) {
        this.tableCode = value;
    }

    /**
     * Gets the value of the isoCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getISOCode() {
        return isoCode;
    }

    /**
     * Sets the value of the isoCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setISOCode(String value) {
        this.isoCode = value;
    }

    /**
     * Gets the value of the cnetFileCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCNETFileCode() {
        return cnetFileCode;
    }

    /**
     * Sets the value of the cnetFileCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCNETFileCode(String value) {
        this.cnetFileCode = value;
    }

    /**
     * Gets the value of the alternateKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlternateKey() {
        return alternateKey;
    }

    /**
     * Sets the value of the alternateKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlternateKey(String value) {
        this.alternateKey = value;
    }

    /**
     * Gets the value of the codepage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodepage() {
        return codepage;
    }

    /**
     * Sets the value of the codepage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodepage(String value) {
        this.codepage = value;
    }

}
