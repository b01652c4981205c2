/*
 * Enum for the schema type LastOrAll, pairing each constant with its XML string; value() gives
 * that string for output and fromValue maps input back to a constant.
 */
package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LastOrAll")
@XmlEnum
public enum LastOrAll {

    @XmlEnumValue("NewOrChangedSinceLastRun")
    NEW_OR_CHANGED_SINCE_LAST_RUN("NewOrChangedSinceLastRun"),
    @XmlEnumValue("All")
    ALL("All");
    private final String value;

    LastOrAll(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan over the constants: "All" returns ALL, while "all" or null
     * matches nothing and throws IllegalArgumentException.
     */
    public static LastOrAll fromValue(String v) {
        for (LastOrAll c: LastOrAll.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
