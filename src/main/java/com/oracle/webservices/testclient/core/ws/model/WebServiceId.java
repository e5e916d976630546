package com.oracle.webservices.testclient.core.ws.model;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Names one port of one service of a WSDL. Service and port given as strings may be qualified
 * ("{namespace}local", the QName.toString() form) or plain local names; a local name gets an
 * empty namespace.
 */
public class WebServiceId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String wsdlUrl;
    private final QName serviceName;
    private final QName portName;

    public WebServiceId(String wsdl, String service, String port) {
        this(wsdl, QName.valueOf(service), QName.valueOf(port));
    }

    public WebServiceId(String wsdl, QName service, QName port) {
        this.wsdlUrl = wsdl;
        this.serviceName = service;
        this.portName = port;
    }

    public String getWsdlUrl() {
        return wsdlUrl;
    }

    public QName getServiceName() {
        return serviceName;
    }

    public QName getPortName() {
        return portName;
    }

    public String getServiceNameStr() {
        return serviceName.toString();
    }

    public String getPortNameStr() {
        return portName.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WebServiceId)) {
            return false;
        }
        WebServiceId other = (WebServiceId) o;
        return String.valueOf(wsdlUrl).equals(String.valueOf(other.wsdlUrl))
                && serviceName.equals(other.serviceName) && portName.equals(other.portName);
    }

    @Override
    public int hashCode() {
        return String.valueOf(wsdlUrl).hashCode() * 31 * 31 + serviceName.hashCode() * 31 + portName.hashCode();
    }
}
