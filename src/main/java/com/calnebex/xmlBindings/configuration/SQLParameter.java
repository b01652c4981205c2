package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="searchTag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="replaceTag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="refAttribute" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="localized" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SQLParameter")
public class SQLParameter {

    /**
     * JAXB binds these four fields straight from attributes because access is FIELD, so the
     * getters and setters are bypassed during unmarshalling and renaming a field does not change
     * the XML name.
     */
    @XmlAttribute(name = "searchTag", required = true)
    protected String searchTag;
    @XmlAttribute(name = "replaceTag", required = true)
    protected String replaceTag;
    /**
     * The only optional attribute here, so this field is null whenever the element omits
     * refAttribute.
     */
    @XmlAttribute(name = "refAttribute")
    protected String refAttribute;
    /**
     * A primitive boolean cannot tell an absent attribute from false; when "localized" is missing
     * the value stays false.
     */
    @XmlAttribute(name = "localized", required = true)
    protected boolean localized;

    /**
     * Obtient la valeur de la propri嚘 searchTag.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchTag() {
        return searchTag;
    }

    /**
     * D嶪ni la valeur de la propri嚘 searchTag.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchTag(String value) {
        this.searchTag = value;
    }

    /**
     * Obtient la valeur de la propri嚘 replaceTag.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReplaceTag() {
        return replaceTag;
    }

    /**
     * D嶪ni la valeur de la propri嚘 replaceTag.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReplaceTag(String value) {
        this.replaceTag = value;
    }

    /**
     * Obtient la valeur de la propri嚘 refAttribute.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefAttribute() {
        return refAttribute;
    }

    /**
     * D嶪ni la valeur de la propri嚘 refAttribute.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefAttribute(String value) {
        this.refAttribute = value;
    }

    /**
     * Obtient la valeur de la propri嚘 localized.
     * 
     */
    public boolean isLocalized() {
        return localized;
    }

    /**
     * D嶪ni la valeur de la propri嚘 localized.
     * 
     */
    public void setLocalized(boolean value) {
        this.localized = value;
    }

}
