package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ExternalDataSetFile" maxOccurs="unbounded" minOccurs="0"/>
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
    "externalDataSetFile"
})
@XmlRootElement(name = "ExternalDataSet")
public class ExternalDataSet {

	// Null until first read through the getter.
	@XmlElement(name = "ExternalDataSetFile")
	protected List<ExternalDataSetFile> externalDataSetFile;

	/**
	 * Gets the value of the externalDataSetFile property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the externalDataSetFile property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getExternalDataSetFile().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link ExternalDataSetFile }
	 * 
	 * 
	 */
	public List<ExternalDataSetFile> getExternalDataSetFile() {
		// Created lazily, so the getter never returns null, even for an empty ExternalDataSet.
		if (externalDataSetFile == null) {
			externalDataSetFile = new ArrayList<ExternalDataSetFile>();
		}
		// The caller gets the live list, so changes affect the marshalled output.
		return this.externalDataSetFile;
	}

}
