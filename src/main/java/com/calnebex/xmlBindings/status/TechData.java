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
 *         &lt;element ref="{}LastSuccessfulDownload"/>
 *         &lt;element ref="{}LastAttemptedDownload"/>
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
    "lastSuccessfulDownload",
    "lastAttemptedDownload"
})
@XmlRootElement(name = "TechData")
public class TechData {

    // Same two-record layout as CNET; the successful record is written first because of propOrder.
    @XmlElement(name = "LastSuccessfulDownload", required = true)
    protected LastSuccessfulDownload lastSuccessfulDownload;
    // Required in the schema; the field is null on a new object until it is set or unmarshalled.
    @XmlElement(name = "LastAttemptedDownload", required = true)
    protected LastAttemptedDownload lastAttemptedDownload;

    /**
     * 获取lastSuccessfulDownload属性的值。
     * 
     * @return
     *     possible object is
     *     {@link LastSuccessfulDownload }
     *     
     */
    public LastSuccessfulDownload getLastSuccessfulDownload() {
        return lastSuccessfulDownload;
    }

    /**
     * 设置lastSuccessfulDownload属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link LastSuccessfulDownload }
     *     
     */
    public void setLastSuccessfulDownload(LastSuccessfulDownload value) {
        this.lastSuccessfulDownload = value;
    }

    /**
     * 获取lastAttemptedDownload属性的值。
     * 
     * @return
     *     possible object is
     *     {@link LastAttemptedDownload }
     *     
     */
    public LastAttemptedDownload getLastAttemptedDownload() {
        return lastAttemptedDownload;
    }

    /**
     * 设置lastAttemptedDownload属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link LastAttemptedDownload }
     *     
     */
    public void setLastAttemptedDownload(LastAttemptedDownload value) {
        this.lastAttemptedDownload = value;
    }

}
