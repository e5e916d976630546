package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the WSDL metadata: the WSDL's URL and its services, each with its ports and operations.
 */
@XmlRootElement(name = "TWsdlMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TWsdlMetadata", propOrder = { "wsdlURL", "service" })
public class TWsdlMetadata {

    @XmlElement(required = true)
    protected String wsdlURL;

    protected List<TService> service;

    public TWsdlMetadata() {
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    public void setWsdlURL(String value) {
        this.wsdlURL = value;
    }

    /**
     * The live list of services; never null.
     */
    public List<TService> getService() {
        if (service == null) {
            service = new ArrayList<>();
        }
        return service;
    }

}
