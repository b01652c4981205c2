package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DBUpdateMethod.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DBUpdateMethod">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="full"/>
 *     &lt;enumeration value="simpleIncremental"/>
 *     &lt;enumeration value="dynamicMethod"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "DBUpdateMethod")
@XmlEnum
public enum DBUpdateMethod {

    /**
     * The Java constant names differ from the XML text. Use value() for the XML form, never
     * name().
     */
    @XmlEnumValue("full")
    FULL("full"),
    @XmlEnumValue("simpleIncremental")
    SIMPLE_INCREMENTAL("simpleIncremental"),
    @XmlEnumValue("dynamicMethod")
    DYNAMIC_METHOD("dynamicMethod");
    private final String value;

    DBUpdateMethod(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive against the XML text. Any other input, including null,
     * throws IllegalArgumentException with that input as the message.
     */
    public static DBUpdateMethod fromValue(String v) {
        for (DBUpdateMethod c : DBUpdateMethod.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
