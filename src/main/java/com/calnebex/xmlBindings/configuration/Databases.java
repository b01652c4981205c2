package com.calnebex.xmlBindings.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *         &lt;element ref="{}Driver"/>
 *         &lt;element ref="{}ServerURL"/>
 *         &lt;element ref="{}ProductDataDatabase"/>
 *         &lt;element ref="{}Login" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}TableType" minOccurs="0"/>
 *         &lt;element ref="{}Loader" minOccurs="0"/>
 *         &lt;element ref="{}CreateIndexesOnFKs" minOccurs="0"/>
 *         &lt;element ref="{}NoValidate" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "driver",
    "serverURL",
    "productDataDatabase",
    "login",
    "tableType",
    "loader",
    "createIndexesOnFKs",
    "noValidate"
})
@XmlRootElement(name = "Databases")
public class Databases {

	// Driver, ServerURL and ProductDataDatabase are required and must come first, in this order.
	@XmlElement(name = "Driver", required = true)
	protected Driver driver;
	@XmlElement(name = "ServerURL", required = true)
	protected ServerURL serverURL;
	@XmlElement(name = "ProductDataDatabase", required = true)
	protected ProductDataDatabase productDataDatabase;
	// Zero or more logins, in document order.
	@XmlElement(name = "Login")
	protected List<Login> login;
	// Optional elements from here on are null when absent.
	@XmlElement(name = "TableType")
	protected TableType tableType;
	// Written out as a plain string value in the schema.
	@XmlElement(name = "Loader")
	@XmlSchemaType(name = "string")
	protected Loader loader;
	// Boxed Boolean, so three states: true, false, or null when absent.
	@XmlElement(name = "CreateIndexesOnFKs")
	protected Boolean createIndexesOnFKs;
	// Also three states; callers must check for null before unboxing.
	@XmlElement(name = "NoValidate")
	protected Boolean noValidate;
	// Required attribute; not checked at runtime, so it can be null.
	@XmlAttribute(name = "Type", required = true)
	protected String type;

	/**
	 * Gets the value of the driver property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Driver }
	 *     
	 */
	public Driver getDriver() {
		return driver;
	}

	/**
	 * Sets the value of the driver property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Driver }
	 *     
	 */
	public void setDriver(Driver value) {
		this.driver = value;
	}

	/**
	 * Gets the value of the serverURL property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ServerURL }
	 *     
	 */
	public ServerURL getServerURL() {
		return serverURL;
	}

	/**
	 * Sets the value of the serverURL property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ServerURL }
	 *     
	 */
	public void setServerURL(ServerURL value) {
		this.serverURL = value;
	}

	/**
	 * Gets the value of the productDataDatabase property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ProductDataDatabase }
	 *     
	 */
	public ProductDataDatabase getProductDataDatabase() {
		return productDataDatabase;
	}

	/**
	 * Sets the value of the productDataDatabase property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ProductDataDatabase }
	 *     
	 */
	public void setProductDataDatabase(ProductDataDatabase value) {
		this.productDataDatabase = value;
	}

	/**
	 * Gets the value of the login property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the login property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getLogin().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Login }
	 * 
	 * 
	 */
	public List<Login> getLogin() {
		// Created lazily, so an absent Login gives an empty live list.
		if (login == null) {
			login = new ArrayList<Login>();
		}
		// Live list; changes made through it are kept.
		return this.login;
	}

	/**
	 * Gets the value of the tableType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TableType }
	 *     
	 */
	public TableType getTableType() {
		return tableType;
	}

	/**
	 * Sets the value of the tableType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TableType }
	 *     
	 */
	public void setTableType(TableType value) {
		this.tableType = value;
	}

	/**
	 * Gets the value of the loader property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Loader }
	 *     
	 */
	public Loader getLoader() {
		return loader;
	}

	/**
	 * Sets the value of the loader property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Loader }
	 *     
	 */
	public void setLoader(Loader value) {
		this.loader = value;
	}

	/**
	 * Gets the value of the createIndexesOnFKs property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *     
	 */
	public Boolean isCreateIndexesOnFKs() {
		// Can return null; unboxing it directly throws NullPointerException.
		return createIndexesOnFKs;
	}

	/**
	 * Sets the value of the createIndexesOnFKs property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setCreateIndexesOnFKs(Boolean value) {
		this.createIndexesOnFKs = value;
	}

	/**
	 * Gets the value of the noValidate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *     
	 */
	public Boolean isNoValidate() {
		// Can return null when the element is absent.
		return noValidate;
	}

	/**
	 * Sets the value of the noValidate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setNoValidate(Boolean value) {
		this.noValidate = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setType(String value) {
		this.type = value;
	}

}
