package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the ExternalDataSetFileHTTP element; every value is an attribute, so the element carries
 * no child content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ExternalDataSetFileHTTP")
public class ExternalDataSetFileHTTP {

    /**
     * Marked required in the schema, but unmarshalling does not enforce it unless validation is
     * on, so this may still be null.
     */
    @XmlAttribute(name = "HTTPServerURL", required = true)
    protected String httpServerURL;
    /**
     * Optional, so null when the attribute is absent.
     */
    @XmlAttribute(name = "HTTPServerLogin")
    protected String httpServerLogin;
    /**
     * Optional and held as plain text; null when absent.
     */
    @XmlAttribute(name = "HTTPServerPassword")
    protected String httpServerPassword;

    /**
     * Gets the value of the httpServerURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHTTPServerURL() {
        return httpServerURL;
    }

    /**
     * Sets the value of the httpServerURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHTTPServerURL(String value) {
        this.httpServerURL = value;
    }

    /**
     * Gets the value of the httpServerLogin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHTTPServerLogin() {
        return httpServerLogin;
    }

    /**
     * Sets the value of the httpServerLogin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHTTPServerLogin(String value) {
        this.httpServerLogin = value;
    }

    /**
     * Gets the value of the httpServerPassword property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHTTPServerPassword() {
        return httpServerPassword;
    }

    /**
     * Sets the value of the httpServerPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHTTPServerPassword(String value) {
        this.httpServerPassword = value;
    }

}
