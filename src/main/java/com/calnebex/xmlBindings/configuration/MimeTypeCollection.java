/*
 * JAXB binding for the MimeTypeCollection type, a list of repeated MimeType child elements.
 */
package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MimeTypeCollection", propOrder = {
    "mimeType"
})
public class MimeTypeCollection {

    @XmlElement(name = "MimeType", required = true)
    protected List<MimeType> mimeType;

    // Returns the live list, creating an empty one first if needed, so callers modify it in place
    // rather than through a setter.
    public List<MimeType> getMimeType() {
        if (mimeType == null) {
            mimeType = new ArrayList<MimeType>();
        }
        return this.mimeType;
    }

}
