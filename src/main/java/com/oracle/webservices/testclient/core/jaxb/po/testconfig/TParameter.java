package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One input parameter, with elements written in propOrder. A new field must also be added to that
 * list, or JAXB rejects the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tParameter", propOrder = { "name", "type", "label", "desc", "hint", "defaultValue", "valuePair", "configvo", "nestedParams" })
public class TParameter {

    // name, type and hint are required in schema terms. label, desc and defaultValue are optional
    // and stay null when absent.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String type;
    protected String label;
    protected String desc;
    @XmlElement(required = true)
    protected String hint;
    protected String defaultValue;
    // valuePair and configvo share the TValuePair type and are told apart only by element name, so
    // each pair is written under whichever list holds it.
    protected List<TValuePair> valuePair;
    protected List<TValuePair> configvo;
    // Null when the parameter has no children. When set, it nests further parameters.
    protected TNestedParams nestedParams;

    public TParameter() {
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the label property.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the desc property.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     */
    public void setDesc(String value) {
        this.desc = value;
    }

    /**
     * Gets the value of the hint property.
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the defaultValue property.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the valuePair property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the valuePair property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getValuePair().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TValuePair }
     */
    public List<TValuePair> getValuePair() {
        // Created lazily, so this getter never returns null. An empty list writes no valuePair
        // elements.
        if (valuePair == null) {
            valuePair = new ArrayList<>();
        }
        return valuePair;
    }

    /**
     * Gets the value of the configvo property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configvo property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getConfigvo().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TValuePair }
     */
    public List<TValuePair> getConfigvo() {
        // Same lazy creation as getValuePair, kept separate so the two lists never share one
        // instance.
        if (configvo == null) {
            configvo = new ArrayList<>();
        }
        return configvo;
    }

    /**
     * Gets the value of the nestedParams property.
     */
    public TNestedParams getNestedParams() {
        return nestedParams;
    }

    /**
     * Sets the value of the nestedParams property.
     */
    public void setNestedParams(TNestedParams value) {
        this.nestedParams = value;
    }

}
