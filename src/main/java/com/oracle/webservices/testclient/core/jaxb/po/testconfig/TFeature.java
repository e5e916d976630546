package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One feature config of the test page: its category as name, a label for its heading, whether it
 * is enabled, and one parameter per field, named "&lt;category&gt;.&lt;field&gt;".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFeature", propOrder = { "name", "label", "enabled", "parameter" })
public class TFeature {

    @XmlElement(required = true)
    protected String name;
    protected String label;
    protected boolean enabled;
    protected List<TParameter> parameter;

    public TFeature() {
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
     * Gets the value of the enabled property.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the parameter property, the live list; add to it to add a parameter.
     */
    public List<TParameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

}
