package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only invokeId and resultInfo are required. wsdl and service are optional and may stay null.
 */
@XmlRootElement(name = "TTestResult")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TTestResult", propOrder = { "invokeId", "wsdl", "service", "resultInfo" })
public class TTestResult {

    @XmlElement(required = true)
    protected String invokeId;

    protected String wsdl;

    // The explicit namespace puts service in the WSDL metadata namespace, unlike its unqualified
    // siblings. It uses the same TService type as TTestConfig.
    @XmlElement(namespace = "http://www.oracle.com/wls/tc_wsdl_metadata")
    protected TService service;

    @XmlElement(required = true)
    protected TResultInfo resultInfo;

    // Fields start null, so set invokeId and resultInfo before marshalling.
    public TTestResult() {
    }

    /**
     * Gets the value of the invokeId property.
     */
    public String getInvokeId() {
        return invokeId;
    }

    /**
     * Sets the value of the invokeId property.
     */
    public void setInvokeId(String value) {
        this.invokeId = value;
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
     * Gets the value of the resultInfo property.
     */
    public TResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * Sets the value of the resultInfo property.
     */
    public void setResultInfo(TResultInfo value) {
        this.resultInfo = value;
    }

}
