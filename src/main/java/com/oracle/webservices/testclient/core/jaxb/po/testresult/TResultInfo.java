package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The outcome of an invocation: state is "true" when the call completed, size the number of
 * results, and one result per content type (request, response, error).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tResultInfo", propOrder = { "state", "size", "result" })
public class TResultInfo {

    @XmlElement(required = true)
    protected String state;

    protected int size;

    protected List<TResult> result;

    public TResultInfo() {
    }

    /**
     * Gets the value of the state property.
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the size property.
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     */
    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Gets the value of the result property, the live list (there is no setter).
     */
    public List<TResult> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

}
