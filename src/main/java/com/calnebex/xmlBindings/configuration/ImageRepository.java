/*
 * JAXB binding for the ImageRepository root element, holding the element's text body as one string
 * that unmarshalling fills and marshalling writes back.
 */
package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "ImageRepository")
public class ImageRepository {

    // Bound to the element's character content, not to an attribute or a child element.
    @XmlValue
    protected String content;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

}
