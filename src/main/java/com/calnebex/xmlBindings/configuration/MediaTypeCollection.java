/*
 * JAXB binding for the MediaTypeCollection type: a sequence of repeated MediaType child elements
 * kept in one list.
 */
package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MediaTypeCollection", propOrder = {
    "mediaType"
})
public class MediaTypeCollection {

    @XmlElement(name = "MediaType", required = true)
    protected List<MediaType> mediaType;

    // Creates an empty list on first call and returns that same list, so entries are added or
    // removed through it; there is no setter.
    public List<MediaType> getMediaType() {
        if (mediaType == null) {
            mediaType = new ArrayList<MediaType>();
        }
        return this.mediaType;
    }

}
