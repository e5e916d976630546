package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in propOrder sequence: input, then rawMessage, then any feature elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tInvokeConfig", propOrder = { "input", "rawMessage", "feature" })
public class TInvokeConfig {

    // required only marks the element in schema terms. The setters accept null and nothing here
    // checks it.
    @XmlElement(required = true)
    protected TInput input;

    @XmlElement(required = true)
    protected String rawMessage;

    // There is no setter, so callers add features through the live list from getFeature.
    protected List<TFeature> feature;

    public TInvokeConfig() {
    }

    /**
     * Gets the value of the input property.
     */
    public TInput getInput() {
        return input;
    }

    /**
     * Sets the value of the input property.
     */
    public void setInput(TInput value) {
        this.input = value;
    }

    /**
     * Gets the value of the rawMessage property.
     */
    public String getRawMessage() {
        return rawMessage;
    }

    /**
     * Sets the value of the rawMessage property.
     */
    public void setRawMessage(String value) {
        this.rawMessage = value;
    }

    /**
     * Gets the value of the feature property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the feature property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFeature().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TFeature }
     */
    public List<TFeature> getFeature() {
        // Created lazily so callers never see null. An empty list writes no feature elements.
        if (feature == null) {
            feature = new ArrayList<>();
        }
        return feature;
    }

}
