/*
 * Holds one WSDL port of the metadata, written by JAXB through its fields in the propOrder
 * sequence name, qName, desc, operation. The lists have no setters, so callers fill them through
 * the getters, which create them on first use.
 */
package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A WSDL port: local name, qualified name in QName.toString() form, documentation and operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPort", propOrder = { "name", "qName", "desc", "operation" })
public class TPort {

    // required only marks the element in a generated schema; unmarshalling without a schema does
    // not reject a missing name.
    @XmlElement(required = true)
    protected String name;

    @XmlElement(name = "qName", required = true)
    protected String qName;

    protected List<String> desc;

    protected List<TOperation> operation;

    public TPort() {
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
     * The live list of operations; never null.
     */
    public List<TOperation> getOperation() {
        // A port read from XML with no operation elements gets an empty list here instead of null.
        if (operation == null) {
            operation = new ArrayList<>();
        }
        return operation;
    }

}
