package com.calnebex.xmlBindings.dbschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{}UpdatePolicyMethod" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "updatePolicyMethod"
})
@XmlRootElement(name = "UpdatePolicy")
public class UpdatePolicy {

    // The methods are applied in document order.
    @XmlElement(name = "UpdatePolicyMethod", required = true)
    protected List<UpdatePolicyMethod> updatePolicyMethod;
    // Required by the schema, yet still null if the document omits it and is not validated.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional; null when absent.
    @XmlAttribute(name = "description")
    protected String description;

    /**
     * Gets the value of the updatePolicyMethod property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot.
     */
    public List<UpdatePolicyMethod> getUpdatePolicyMethod() {
        // Created lazily so the getter never returns null. Adding to the result changes this
        // policy's methods, and their order is the order they are applied in.
        if (updatePolicyMethod == null) {
            updatePolicyMethod = new ArrayList<UpdatePolicyMethod>();
        }
        return this.updatePolicyMethod;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

}
