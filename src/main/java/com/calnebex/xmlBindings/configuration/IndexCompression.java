package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds IndexCompression, the global compression type, a DBCompressionType name (ROW, PAGE or NONE).
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;attribute name="Type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "IndexCompression")
public class IndexCompression {

    /**
     * Any string binds. Nothing here checks it against ROW, PAGE or NONE, so a misspelling passes
     * binding unnoticed.
     */
    @XmlAttribute(name = "Type", required = true)
    protected String type;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        // Null when the attribute is missing from the document.
        return type;
    }

}
