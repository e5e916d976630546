package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A name and a value, such as one option of a select field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tValuePair", propOrder = { "name", "value" })
public class TValuePair {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String value;

    public TValuePair() {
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
     * Gets the value of the value property.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        this.value = value;
    }

}
