package com.calnebex.xmlBindings.dbschema;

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
 *         &lt;element name="DbSchemaVersionColumn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DbConfigurationPreviousColumn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DbDataSourcePreviousColumn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DbForceRecreateColumn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="tableName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "dbSchemaVersionColumn",
        "dbConfigurationPreviousColumn",
        "dbDataSourcePreviousColumn",
        "dbForceRecreateColumn"
})
@XmlRootElement(name = "Metadata")
public class Metadata {

    // The four elements are required and are written in propOrder sequence. Their XML names begin
    // with "Db", unlike the field names. Each is a plain string with no format check, and an
    // absent element leaves the field null.
    @XmlElement(name = "DbSchemaVersionColumn", required = true)
    protected String dbSchemaVersionColumn;
    // Plain string that stays null until it is unmarshaled or set.
    @XmlElement(name = "DbConfigurationPreviousColumn", required = true)
    protected String dbConfigurationPreviousColumn;
    // Plain string that stays null until it is unmarshaled or set.
    @XmlElement(name = "DbDataSourcePreviousColumn", required = true)
    protected String dbDataSourcePreviousColumn;
    // Plain string with no boolean parsing. Any text in the element is kept as it is.
    @XmlElement(name = "DbForceRecreateColumn", required = true)
    protected String dbForceRecreateColumn;
    // Required in the schema, yet nothing here stops it from being null before it is set or
    // unmarshaled.
    @XmlAttribute(name = "tableName", required = true)
    protected String tableName;

    /**
     * Gets the value of the dbSchemaVersionColumn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDbSchemaVersionColumn() {
        return dbSchemaVersionColumn;
    }

    /**
     * Sets the value of the dbSchemaVersionColumn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDbSchemaVersionColumn(String value) {
        this.dbSchemaVersionColumn = value;
    }

    /**
     * Gets the value of the dbConfigurationPreviousColumn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDbConfigurationPreviousColumn() {
        return dbConfigurationPreviousColumn;
    }

    /**
     * Sets the value of the dbConfigurationPreviousColumn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDbConfigurationPreviousColumn(String value) {
        this.dbConfigurationPreviousColumn = value;
    }

    /**
     * Gets the value of the dbDataSourcePreviousColumn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDbDataSourcePreviousColumn() {
        return dbDataSourcePreviousColumn;
    }

    /**
     * Sets the value of the dbDataSourcePreviousColumn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDbDataSourcePreviousColumn(String value) {
        this.dbDataSourcePreviousColumn = value;
    }

    /**
     * Gets the value of the dbForceRecreateColumn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDbForceRecreateColumn() {
        return dbForceRecreateColumn;
    }

    /**
     * Sets the value of the dbForceRecreateColumn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDbForceRecreateColumn(String value) {
        this.dbForceRecreateColumn = value;
    }

    /**
     * Gets the value of the tableName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

}
