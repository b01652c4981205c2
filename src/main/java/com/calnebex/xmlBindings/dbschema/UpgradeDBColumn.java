package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{}DBColumnType" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="decimals" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="nullable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="action" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="replaces" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "UpgradeDBColumn")
public class UpgradeDBColumn {

    /**
     * Required attribute that stays null until it is unmarshaled or set.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "type")
    protected DBColumnType type;
    /**
     * Held as Integer so the field can record absence. getLength, though, turns absence into 0.
     */
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "decimals")
    protected Integer decimals;
    /**
     * No schema default, so isNullable returns null when the attribute is absent.
     */
    @XmlAttribute(name = "nullable")
    protected Boolean nullable;
    /**
     * Action is required free text. It is not an enumeration, so this class checks no allowed
     * values.
     */
    @XmlAttribute(name = "action", required = true)
    protected String action;
    /**
     * Optional, so null when absent.
     */
    @XmlAttribute(name = "replaces")
    protected String replaces;
    /**
     * The field is named _default because default is a Java keyword. It still maps to the XML
     * attribute "default".
     */
    @XmlAttribute(name = "default")
    protected String _default;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link DBColumnType }
     */
    public DBColumnType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link DBColumnType }
     */
    public void setType(DBColumnType value) {
        this.type = value;
    }

    /**
     * Gets the value of the length property.
     */
    public int getLength() {
        // Absent and explicit 0 both return 0. Read the field directly if the difference matters.
        if (length == null) {
            return 0;
        } else {
            return length;
        }
    }

    /**
     * Sets the value of the length property.
     */
    public void setLength(Integer value) {
        this.length = value;
    }

    /**
     * Gets the value of the decimals property.
     */
    public int getDecimals() {
        // Absent and explicit 0 both return 0, the same as getLength.
        if (decimals == null) {
            return 0;
        } else {
            return decimals;
        }
    }

    /**
     * Sets the value of the decimals property.
     */
    public void setDecimals(Integer value) {
        this.decimals = value;
    }

    /**
     * Gets the value of the nullable property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isNullable() {
        // May return null when the attribute is absent, so unboxing it needs a null check first.
        return nullable;
    }

    /**
     * Sets the value of the nullable property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setNullable(Boolean value) {
        this.nullable = value;
    }

    /**
     * Gets the value of the action property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the replaces property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReplaces() {
        return replaces;
    }

    /**
     * Sets the value of the replaces property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReplaces(String value) {
        this.replaces = value;
    }

    /**
     * Gets the value of the default property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDefault(String value) {
        this._default = value;
    }

}
