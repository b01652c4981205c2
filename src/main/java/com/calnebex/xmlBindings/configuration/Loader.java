/*
 * Enum for the schema type Loader with four constants, each storing its XML string; fromValue
 * turns a string back into the matching constant.
 */
package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Loader")
@XmlEnum
public enum Loader {

    @XmlEnumValue("Native")
    NATIVE("Native"),
    JDBC("JDBC"),
    @XmlEnumValue("NoLocal")
    NO_LOCAL("NoLocal"),
    BCP("BCP");
    private final String value;

    Loader(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive; an unknown string throws IllegalArgumentException.
     */
    public static Loader fromValue(String v) {
        for (Loader c: Loader.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
