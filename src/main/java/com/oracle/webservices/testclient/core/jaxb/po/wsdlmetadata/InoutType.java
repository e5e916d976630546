package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One part of an operation's input or output message: its name, its type (the complex type's
 * local name or the XSD built-in type's local name) and a description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inoutType", propOrder = { "name", "type", "desc" })
public class InoutType {

    @XmlElement(required = true)
    protected String name;

    @XmlElement(required = true)
    protected String type;

    protected String desc;

    public InoutType() {
    }

    public InoutType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

}
