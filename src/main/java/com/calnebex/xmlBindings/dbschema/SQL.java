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
 *         &lt;element name="Command" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="LanguageDependent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="InputParameters" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "command"
})
@XmlRootElement(name = "SQL")
public class SQL {

    // At least one Command is expected per the schema. List order is document order and is kept
    // when writing back.
    @XmlElement(name = "Command", required = true)
    protected List<String> command;
    // Boolean wrapper, where null means the attribute is absent. The getter maps that to false.
    @XmlAttribute(name = "LanguageDependent")
    protected Boolean languageDependent;
    @XmlAttribute(name = "InputParameters")
    protected Boolean inputParameters;
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    /**
     * Gets the value of the command property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the command property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCommand().add(newItem);
     * </pre>
     */
    public List<String> getCommand() {
        // Lazy creation means callers always get a list. It is empty when no Command elements were
        // read.
        if (command == null) {
            command = new ArrayList<String>();
        }
        return this.command;
    }

    /**
     * Gets the value of the languageDependent property.
     */
    public boolean isLanguageDependent() {
        // Absent or reset to null returns false.
        if (languageDependent == null) {
            return false;
        } else {
            return languageDependent;
        }
    }

    /**
     * Sets the value of the languageDependent property.
     */
    public void setLanguageDependent(Boolean value) {
        this.languageDependent = value;
    }

    /**
     * Gets the value of the inputParameters property.
     */
    public boolean isInputParameters() {
        // Absent or reset to null returns false.
        if (inputParameters == null) {
            return false;
        } else {
            return inputParameters;
        }
    }

    /**
     * Sets the value of the inputParameters property.
     */
    public void setInputParameters(Boolean value) {
        this.inputParameters = value;
    }

    /**
     * Gets the value of the enabled property.
     */
    public boolean isEnabled() {
        // Unlike the other flags here, absence means true, the schema default. setEnabled(null)
        // therefore turns the command back on, not off.
        if (enabled == null) {
            return true;
        } else {
            return enabled;
        }
    }

    /**
     * Sets the value of the enabled property.
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
