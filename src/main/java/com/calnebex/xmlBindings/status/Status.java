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
 *         &lt;element ref="{}DataExchanges"/>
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
    "dataExchanges"
})
@XmlRootElement(name = "Status")
public class Status {

    // Sole child of the root; a null value here leaves the whole status document without its data.
    @XmlElement(name = "DataExchanges", required = true)
    protected DataExchanges dataExchanges;

    /**
     * 获取dataExchanges属性的值。
     * 
     * @return
     *     possible object is
     *     {@link DataExchanges }
     *     
     */
    public DataExchanges getDataExchanges() {
        return dataExchanges;
    }

    /**
     * 设置dataExchanges属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link DataExchanges }
     *     
     */
    public void setDataExchanges(DataExchanges value) {
        this.dataExchanges = value;
    }

}
