package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds ProductDataDatabase, giving the database name and the two table-name prefixes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ProductDataDatabase")
public class ProductDataDatabase {

    /**
     * Required attribute, but still null after unmarshalling when validation is off.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Required prefix for repository tables; it is kept separate from the staging prefix, and
     * nothing here checks that the two differ.
     */
    @XmlAttribute(name = "repositoryTablePrefix", required = true)
    protected String repositoryTablePrefix;
    /**
     * Required prefix for staging tables; it is taken exactly as given, with no trimming or case
     * change.
     */
    @XmlAttribute(name = "stagingTablePrefix", required = true)
    protected String stagingTablePrefix;
    /**
     * Optional; null when absent, and this class supplies no default schema.
     */
    @XmlAttribute(name = "schema")
    protected String schema;

    /**
     * Gets the value of the name property.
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
     * Sets the value of the name property.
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
     * Gets the value of the repositoryTablePrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRepositoryTablePrefix() {
        return repositoryTablePrefix;
    }

    /**
     * Sets the value of the repositoryTablePrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRepositoryTablePrefix(String value) {
        this.repositoryTablePrefix = value;
    }

    /**
     * Gets the value of the stagingTablePrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStagingTablePrefix() {
        return stagingTablePrefix;
    }

    /**
     * Sets the value of the stagingTablePrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStagingTablePrefix(String value) {
        this.stagingTablePrefix = value;
    }

    /**
     * Gets the value of the schema property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchema() {
        return schema;
    }

    /**
     * Sets the value of the schema property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchema(String value) {
        this.schema = value;
    }

}
