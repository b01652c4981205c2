/*
 * JAXB binding for the MediaTypeThumbnailCollection type, whose repeated Thumbnail child elements
 * are held in one list of MediaTypeThumbnail.
 */
package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MediaTypeThumbnailCollection", propOrder = {
    "thumbnail"
})
public class MediaTypeThumbnailCollection {

    @XmlElement(name = "Thumbnail", required = true)
    protected List<MediaTypeThumbnail> thumbnail;

    // Lazily creates the list when it is null and hands back the live list; edits to it change
    // what is marshalled, since no setter exists.
    public List<MediaTypeThumbnail> getThumbnail() {
        if (thumbnail == null) {
            thumbnail = new ArrayList<MediaTypeThumbnail>();
        }
        return this.thumbnail;
    }

}
