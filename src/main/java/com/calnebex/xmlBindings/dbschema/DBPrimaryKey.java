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
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu各
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="clustered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="filegroup" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "column"
})
@XmlRootElement(name = "DBPrimaryKey")
public class DBPrimaryKey {

    @XmlElement(required = true)
    protected List<String> column;
    // A missing clustered attribute reads as false, the same as an explicit false.
    @XmlAttribute(name = "clustered", required = true)
    protected boolean clustered;
    @XmlAttribute(name = "filegroup")
    protected String filegroup;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getColumn() {
        // The returned list is the live field, so adding to it changes what is marshalled.
        if (column == null) {
            column = new ArrayList<String>();
        }
        return this.column;
    }

    /**
     * Obtient la valeur de la propri嚘 clustered.
     * 
     */
    public boolean isClustered() {
        return clustered;
    }

    /**
     * D嶪ni la valeur de la propri嚘 clustered.
     * 
     */
    public void setClustered(boolean value) {
        this.clustered = value;
    }

    /**
     * Obtient la valeur de la propri嚘 filegroup.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilegroup() {
        return filegroup;
    }

    /**
     * D嶪ni la valeur de la propri嚘 filegroup.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilegroup(String value) {
        this.filegroup = value;
    }

}
