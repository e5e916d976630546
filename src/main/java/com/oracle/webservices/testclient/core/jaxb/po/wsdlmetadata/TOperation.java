package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding operation: local name, qualified name in QName.toString() form, documentation, one
 * input entry per input part and the output (the first part of the output message).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TOperation", propOrder = { "name", "qName", "desc", "input", "output" })
public class TOperation {

    @XmlElement(required = true)
    protected String name;

    @XmlElement(name = "qName", required = true)
    protected String qName;

    protected List<String> desc;

    protected List<InoutType> input;

    // Stays null for a one-way operation.
    protected InoutType output;

    public TOperation() {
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
     * The live list of inputs; never null.
     */
    public List<InoutType> getInput() {
        if (input == null) {
            input = new ArrayList<>();
        }
        return input;
    }

    public InoutType getOutput() {
        return output;
    }

    public void setOutput(InoutType value) {
        this.output = value;
    }

}
