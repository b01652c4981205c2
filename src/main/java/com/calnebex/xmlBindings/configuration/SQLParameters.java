package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{}SQLParameter" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sqlParameter"
})
@XmlRootElement(name = "SQLParameters")
public class SQLParameters {

    // The required flag is not enforced on unmarshal unless schema validation is turned on, so
    // this list may come back empty.
    @XmlElement(name = "SQLParameter", required = true)
    protected List<SQLParameter> sqlParameter;

    /**
     * Gets the value of the sqlParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sqlParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSQLParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SQLParameter }
     * 
     * 
     */
    public List<SQLParameter> getSQLParameter() {
        // The list is created lazily, so callers never see null, and an empty list marshals to no
        // SQLParameter elements even though the schema expects at least one.
        if (sqlParameter == null) {
            sqlParameter = new ArrayList<SQLParameter>();
        }
        return this.sqlParameter;
    }

}
