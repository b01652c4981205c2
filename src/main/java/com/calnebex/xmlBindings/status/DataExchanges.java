package com.calnebex.xmlBindings.status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}TechData"/>
 *         &lt;element ref="{}CNET"/>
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
    "techData",
    "cnet"
})
@XmlRootElement(name = "DataExchanges")
public class DataExchanges {

    // TechData is written before CNET, following propOrder; both are required but start as null on
    // a new instance.
    @XmlElement(name = "TechData", required = true)
    protected TechData techData;
    // The field is named cnet while the element is CNET; the getter and setter use the element's
    // capitalisation.
    @XmlElement(name = "CNET", required = true)
    protected CNET cnet;

    /**
     * 获取techData属性的值。
     * 
     * @return
     *     possible object is
     *     {@link TechData }
     *     
     */
    public TechData getTechData() {
        return techData;
    }

    /**
     * 设置techData属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link TechData }
     *     
     */
    public void setTechData(TechData value) {
        this.techData = value;
    }

    /**
     * 获取cnet属性的值。
     * 
     * @return
     *     possible object is
     *     {@link CNET }
     *     
     */
    public CNET getCNET() {
        return cnet;
    }

    /**
     * 设置cnet属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link CNET }
     *     
     */
    public void setCNET(CNET value) {
        this.cnet = value;
    }

}
