package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type of the CNETHTTP and TechData elements. The connector reads none of their content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPCredentials")
public class HTTPCredentials {

}
