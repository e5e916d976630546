package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a test configuration. wsdl, service and invokeConfig are written in that order, and all
 * three are marked required.
 */
@XmlRootElement(name = "TTestConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TTestConfig", propOrder = { "wsdl", "service", "invokeConfig" })
public class TTestConfig {

    @XmlElement(required = true)
    protected String wsdl;

    // The explicit namespace puts service in the WSDL metadata namespace, while the other children
    // stay unqualified under the package default.
    @XmlElement(namespace = "http://www.oracle.com/wls/tc_wsdl_metadata", required = true)
    protected TService service;

    @XmlElement(required = true)
    protected TInvokeConfig invokeConfig;

    // Fields start null, so a caller must set all three before marshalling to get every required
    // element.
    public TTestConfig() {
    }

    /**
     * Gets the value of the wsdl property.
     */
    public String getWsdl() {
        return wsdl;
    }

    /**
     * Sets the value of the wsdl property.
     */
    public void setWsdl(String value) {
        this.wsdl = value;
    }

    /**
     * Gets the value of the service property.
     */
    public TService getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     */
    public void setService(TService value) {
        this.service = value;
    }

    /**
     * Gets the value of the invokeConfig property.
     */
    public TInvokeConfig getInvokeConfig() {
        return invokeConfig;
    }

    /**
     * Sets the value of the invokeConfig property.
     */
    public void setInvokeConfig(TInvokeConfig value) {
        this.invokeConfig = value;
    }

}
