package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ThumbnailCollection complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * 
 * <pre>
 * &lt;complexType name="ThumbnailCollection">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Thumbnail" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThumbnailCollection", propOrder = {
    "thumbnail"
})
public class ThumbnailCollection {

    // This named type has no XmlRootElement, so it can only appear nested inside another bound
    // element.
    @XmlElement(name = "Thumbnail", required = true)
    protected List<Thumbnail> thumbnail;

    /**
     * Gets the value of the thumbnail property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the thumbnail property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getThumbnail().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Thumbnail }
     * 
     * 
     */
    public List<Thumbnail> getThumbnail() {
        // Lazy creation means an unset collection reads as empty, and writes zero Thumbnail
        // elements.
        if (thumbnail == null) {
            thumbnail = new ArrayList<Thumbnail>();
        }
        return this.thumbnail;
    }

}
