package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type of the CNET element: the feed server and the account used on it.
 * 
 * <pre>
 * &lt;complexType name="FTPCredentials">
 *   &lt;attribute name="FTPURL" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Login" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Password" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Account" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="UseActiveFTP" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FTPCredentials")
public class FTPCredentials {

    // Host name of the feed server; the transfer classes add the port themselves.
    @XmlAttribute(name = "FTPURL", required = true)
    protected String ftpurl;
    /**
     * Returned exactly as read; nothing is trimmed or checked here.
     */
    @XmlAttribute(name = "Login", required = true)
    protected String login;
    /**
     * Kept as plain text in memory for as long as this object lives.
     */
    @XmlAttribute(name = "Password", required = true)
    protected String password;
    // Optional; null when absent, and the FTP login then leaves the account out.
    @XmlAttribute(name = "Account")
    protected String account;
    // Held as Boolean so that null can mean "attribute absent"; isUseActiveFTP turns it into false.
    @XmlAttribute(name = "UseActiveFTP")
    protected Boolean useActiveFTP;

    /**
     * Gets the value of the ftpurl property.
     */
    public String getFTPURL() {
        // This is the bare host the field describes; this getter adds no scheme and no port.
        return ftpurl;
    }

    /**
     * Gets the value of the login property.
     */
    public String getLogin() {
        return login;
    }

    /**
     * Gets the value of the password property.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the value of the account property.
     */
    public String getAccount() {
        // May be null. Callers must tell an absent account apart from an empty one.
        return account;
    }

    /**
     * Gets the value of the useActiveFTP property.
     */
    public boolean isUseActiveFTP() {
        // Absent means the schema default, passive FTP.
        if (useActiveFTP == null) {
            return false;
        } else {
            // Unboxing cannot throw here because the null case has already returned.
            return useActiveFTP;
        }
    }

}
