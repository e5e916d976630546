package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A WSDL service: local name, qualified name in QName.toString() form, documentation and ports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TService", propOrder = { "name", "qName", "desc", "port" })
public class TService {

    @XmlElement(required = true)
    protected String name;

    @XmlElement(name = "qName", required = true)
    protected String qName;

    protected List<String> desc;

    protected List<TPort> port;

    public TService() {
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getQName() {
        return qName;
    }

    public void setQName(String value) {
        this.qName = value;
    }

    /**
     * The live list of descriptions; never null.
     */
    public List<String> getDesc() {
        if (desc == null) {
            desc = new ArrayList<>();
        }
        return desc;
    }

    /**
     * The live list of ports; never null.
     */
    public List<TPort> getPort() {
        if (port == null) {
            port = new ArrayList<>();
        }
        return port;
    }

}
