package com.oracle.webservices.testclient.core.jaxb.po.tc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for TWsdl complex content class.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TWsdl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="service" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="useProxy" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="desc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TWsdl", propOrder = { "service", "url", "useProxy", "desc" })
public class TWsdl {

    // JAXB binds these fields directly, and propOrder must name every one. Elements are written in
    // propOrder order.
    @XmlElement(required = true)
    protected String service;

    @XmlElement(required = true)
    protected String url;

    // A Boolean, not a boolean, so a missing element leaves null. required only affects the
    // generated schema and is not checked on unmarshal.
    @XmlElement(required = true)
    protected Boolean useProxy;

    @XmlElement(required = true)
    protected String desc;

    public TWsdl(String service, String url, Boolean useProxy, String desc) {
        this.service = service;
        this.url = url;
        this.useProxy = useProxy;
        this.desc = desc;
    }
    
    // JAXB needs this no-argument constructor to create instances while unmarshalling.
    public TWsdl() {
    }

    /**
     * Gets the value of the service property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setService(String value) {
        this.service = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUrl(String value) {
        this.url = value;
    }

    // May return null, and unboxing that into a boolean throws NullPointerException.
    public Boolean getUseProxy() {
        return useProxy;
    }

    public void setUseProxy(Boolean useProxy) {
        this.useProxy = useProxy;
    }

    /**
     * Gets the value of the desc property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDesc(String value) {
        this.desc = value;
    }

}
