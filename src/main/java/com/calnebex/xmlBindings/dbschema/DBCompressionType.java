package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DBCompressionType.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * <p>
 * <pre>
 * &lt;simpleType name="DBCompressionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ROW"/>
 *     &lt;enumeration value="PAGE"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DBCompressionType")
@XmlEnum
public enum DBCompressionType {

    ROW,
    PAGE,
    NONE;

    /**
     * The XML text equals the constant name, for example "PAGE".
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for anything other than ROW, PAGE or NONE.
     */
    public static DBCompressionType fromValue(String v) {
        return valueOf(v);
    }

}
