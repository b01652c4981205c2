package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdatePolicyArg complex type.
 * <p>
 * <pre>
 * &lt;complexType name="UpdatePolicyArg">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdatePolicyArg")
public class UpdatePolicyArg {

    /**
     * Names the argument; values are looked up by this name.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Table names in the value may hold the "xx" language placeholder.
    @XmlAttribute(name = "value", required = true)
    protected String value;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        // Returned as written; case is not normalized here.
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        // Returned unchanged, with any "xx" placeholder still in place for the caller to
        // substitute.
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        // Replaces the value only; the name is left untouched.
        this.value = value;
    }

}
