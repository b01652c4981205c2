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
 *         &lt;element ref="{}Option" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}Language" maxOccurs="unbounded"/>
 *         &lt;element ref="{}TableCompression" minOccurs="0"/>
 *         &lt;element ref="{}IndexCompression" minOccurs="0"/>
 *         &lt;element ref="{}KeepArchivedZipsFor" minOccurs="0"/>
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
    "option",
    "language",
    "tableCompression",
    "indexCompression",
    "keepArchivedZipsFor"
})
@XmlRootElement(name = "DataFeedConfiguration")
public class DataFeedConfiguration {

	// Zero or more entries, so an empty list is valid.
	@XmlElement(name = "Option")
	protected List<Option> option;
	// The schema requires at least one Language, but the list can still be empty after
	// unmarshalling.
	@XmlElement(name = "Language", required = true)
	protected List<Language> language;
	// The three single elements below are optional and are null when absent.
	@XmlElement(name = "TableCompression")
	protected TableCompression tableCompression;
	@XmlElement(name = "IndexCompression")
	protected IndexCompression indexCompression;
	@XmlElement(name = "KeepArchivedZipsFor")
	protected KeepArchivedZipsFor keepArchivedZipsFor;

	/**
	 * Gets the value of the option property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the option property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getOption().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Option }
	 * 
	 * 
	 */
	public List<Option> getOption() {
		// Created lazily, so the getter never returns null.
		if (option == null) {
			option = new ArrayList<Option>();
		}
		// The caller gets the live list, so changes stay in the bound object.
		return this.option;
	}

	/**
	 * Gets the value of the language property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the language property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getLanguage().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Language }
	 * 
	 * 
	 */
	public List<Language> getLanguage() {
		// Lazily created; an absent Language still gives an empty list rather than null.
		if (language == null) {
			language = new ArrayList<Language>();
		}
		// Live list; changes made through it are marshalled.
		return this.language;
	}

	/**
	 * Gets the value of the tableCompression property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TableCompression }
	 *     
	 */
	public TableCompression getTableCompression() {
		return tableCompression;
	}

	/**
	 * Sets the value of the tableCompression property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TableCompression }
	 *     
	 */
	public void setTableCompression(TableCompression value) {
		this.tableCompression = value;
	}

	/**
	 * Gets the value of the indexCompression property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link IndexCompression }
	 *     
	 */
	public IndexCompression getIndexCompression() {
		return indexCompression;
	}

	/**
	 * Sets the value of the indexCompression property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link IndexCompression }
	 *     
	 */
	public void setIndexCompression(IndexCompression value) {
		this.indexCompression = value;
	}

	/**
	 * Gets the value of the keepArchivedZipsFor property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link KeepArchivedZipsFor }
	 *     
	 */
	public KeepArchivedZipsFor getKeepArchivedZipsFor() {
		// Null when the element is absent.
		return keepArchivedZipsFor;
	}

	/**
	 * Sets the value of the keepArchivedZipsFor property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link KeepArchivedZipsFor }
	 *     
	 */
	public void setKeepArchivedZipsFor(KeepArchivedZipsFor value) {
		this.keepArchivedZipsFor = value;
	}

}
