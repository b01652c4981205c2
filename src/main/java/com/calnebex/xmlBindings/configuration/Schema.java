package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the Schema element, naming the schema-definition file of the product database.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;attribute name="Definition" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Schema")
public class Schema {

    // Path of the schema-definition file, absolute or relative to the working directory.
    @XmlAttribute(name = "Definition", required = true)
    protected String definition;

    /**
     * Gets the value of the definition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefinition() {
        // Returned as written. A relative path is not resolved here, so the result depends on the
        // working directory at the time the file is opened.
        return definition;
    }

}
