package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type of the Proxy element: the SOCKS proxy used by the FTP, SFTP and HTTP transfers.
 * 
 * <pre>
 * &lt;complexType name="ProxyCredentials">
 *   &lt;attribute name="Host" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Port" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="Username" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Password" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProxyCredentials")
public class ProxyCredentials {

    /**
     * Returned as written, with no port or scheme split off.
     */
    @XmlAttribute(name = "Host", required = true)
    protected String host;
    /**
     * Primitive int, so a missing Port binds as 0 rather than failing here.
     */
    @XmlAttribute(name = "Port", required = true)
    protected int port;
    @XmlAttribute(name = "Username")
    protected String username;
    @XmlAttribute(name = "Password")
    protected String password;

    /**
     * Gets the value of the host property.
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the value of the port property.
     */
    public int getPort() {
        // A 0 here means the attribute was absent or zero.
        return port;
    }

    /**
     * Gets the value of the username property; an absent attribute reads as "".
     */
    public String getUsername() {
        // Callers test isEmpty() to decide whether the proxy needs authentication.
        return username == null ? "" : username;
    }

    /**
     * Gets the value of the password property; an absent attribute reads as "".
     */
    public String getPassword() {
        // Empty rather than null, matching getUsername, so callers can test isEmpty() without a
        // null check.
        return password == null ? "" : password;
    }

}
