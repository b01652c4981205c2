package com.calnebex.xmlBindings.dbschema;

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
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{}DBColumnType" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="decimals" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="nullable" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DBColumn")
public class DBColumn {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Unmarshal of a value outside DBColumnType does not throw by default; it leaves this field
     * null.
     */
    @XmlAttribute(name = "type", required = true)
    protected DBColumnType type;
    /**
     * Boxed so an absent attribute stays null here, while getLength reports it as 0.
     */
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "decimals")
    protected Integer decimals;
    @XmlAttribute(name = "nullable", required = true)
    protected boolean nullable;
    /**
     * The leading underscore avoids the Java keyword; the XML attribute is still "default".
     */
    @XmlAttribute(name = "default")
    protected String _default;

    /**
     * Obtient la valeur de la propri嚘 name.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * D嶪ni la valeur de la propri嚘 name.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Obtient la valeur de la propri嚘 type.
     * 
     * @return
     *     possible object is
     *     {@link DBColumnType }
     *     
     */
    public DBColumnType getType() {
        return type;
    }

    /**
     * D嶪ni la valeur de la propri嚘 type.
     * 
     * @param value
     *     allowed object is
     *     {@link DBColumnType }
     *     
     */
    public void setType(DBColumnType value) {
        this.type = value;
    }

    /**
     * Obtient la valeur de la propri嚘 length.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getLength() {
        // A missing length and an explicit length of 0 look the same to callers, both returning 0.
        if (length == null) {
            return  0;
        } else {
            return length;
        }
    }

    /**
     * D嶪ni la valeur de la propri嚘 length.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setLength(Integer value) {
        this.length = value;
    }

    /**
     * Obtient la valeur de la propri嚘 decimals.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getDecimals() {
        // A missing decimals attribute reads as 0, so callers cannot tell it apart from an
        // explicit 0.
        if (decimals == null) {
            return  0;
        } else {
            return decimals;
        }
        
    }

    /**
     * D嶪ni la valeur de la propri嚘 decimals.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDecimals(Integer value) {
        this.decimals = value;
    }

    /**
     * Obtient la valeur de la propri嚘 nullable.
     * 
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * D嶪ni la valeur de la propri嚘 nullable.
     * 
     */
    public void setNullable(boolean value) {
        this.nullable = value;
    }

    /**
     * Obtient la valeur de la propri嚘 default.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefault() {
        return _default;
    }

    /**
     * D嶪ni la valeur de la propri嚘 default.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefault(String value) {
        this._default = value;
    }

}
