package com.oracle.webservices.testclient.core.ws.model;

import java.util.Collections;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * One port of a WSDL service as WsdlServiceParser reads it: names, endpoint address and the
 * operations keyed by local name.
 */
public class WebServiceInfo {
    private QName serviceName;
    private QName portName;
    private QName portTypeQName;
    private String serviceLocation;
    private String wsdlUrl;
    private String targetNamespace;
    private WebServiceId webServiceId;
    private Map<String, WebServiceOperationInfo> operations = Collections.emptyMap();

    public QName getServiceName() {
        return serviceName;
    }

    public void setServiceName(QName serviceName) {
        this.serviceName = serviceName;
    }

    public void setPortName(QName portName) {
        this.portName = portName;
    }

    public void setPortTypeQName(QName portTypeQName) {
        this.portTypeQName = portTypeQName;
    }

    /**
     * The address of the port's soap:address (or soap12:address); null when it has none.
     */
    public String getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(String serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public void setWsdlUrl(String wsdlUrl) {
        this.wsdlUrl = wsdlUrl;
    }

    public void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public WebServiceId getWebServiceId() {
        return webServiceId;
    }

    public void setWebServiceId(WebServiceId webServiceId) {
        this.webServiceId = webServiceId;
    }

    public void setOperations(Map<String, WebServiceOperationInfo> operations) {
        this.operations = operations;
    }

    /**
     * The operation with that local name; null when the port has none of that name.
     */
    public WebServiceOperationInfo getOperation(String name) {
        return operations.get(name);
    }
}
