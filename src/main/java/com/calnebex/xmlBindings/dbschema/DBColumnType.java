package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DBColumnType.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * <p>
 * <pre>
 * &lt;simpleType name="DBColumnType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TINYINT"/>
 *     &lt;enumeration value="SMALLINT"/>
 *     &lt;enumeration value="INTEGER"/>
 *     &lt;enumeration value="BIGINT"/>
 *     &lt;enumeration value="REAL"/>
 *     &lt;enumeration value="FLOAT"/>
 *     &lt;enumeration value="DOUBLE"/>
 *     &lt;enumeration value="DECIMAL"/>
 *     &lt;enumeration value="NUMERIC"/>
 *     &lt;enumeration value="BIT"/>
 *     &lt;enumeration value="CHAR"/>
 *     &lt;enumeration value="NCHAR"/>
 *     &lt;enumeration value="VARCHAR"/>
 *     &lt;enumeration value="NVARCHAR"/>
 *     &lt;enumeration value="LONGVARCHAR"/>
 *     &lt;enumeration value="LONGNVARCHAR"/>
 *     &lt;enumeration value="LONGTEXT"/>
 *     &lt;enumeration value="BINARY"/>
 *     &lt;enumeration value="VARBINARY"/>
 *     &lt;enumeration value="LONGVARBINARY"/>
 *     &lt;enumeration value="DATE"/>
 *     &lt;enumeration value="TIME"/>
 *     &lt;enumeration value="TIMESTAMP"/>
 *     &lt;enumeration value="CLOB"/>
 *     &lt;enumeration value="NCLOB"/>
 *     &lt;enumeration value="BLOB"/>
 *     &lt;enumeration value="DATETIME"/>
 *     &lt;enumeration value="UNIQUEIDENTIFIER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DBColumnType")
@XmlEnum
public enum DBColumnType {

    TINYINT,
    SMALLINT,
    INTEGER,
    BIGINT,
    REAL,
    FLOAT,
    DOUBLE,
    DECIMAL,
    NUMERIC,
    BIT,
    CHAR,
    NCHAR,
    VARCHAR,
    NVARCHAR,
    LONGVARCHAR,
    LONGNVARCHAR,
    LONGTEXT,
    BINARY,
    VARBINARY,
    LONGVARBINARY,
    DATE,
    TIME,
    TIMESTAMP,
    CLOB,
    NCLOB,
    BLOB,
    DATETIME,
    UNIQUEIDENTIFIER;

    /**
     * The XML text of each constant is its Java name, so renaming a constant changes the accepted
     * XML.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    public static DBColumnType fromValue(String v) {
        return valueOf(v);
    }

}
