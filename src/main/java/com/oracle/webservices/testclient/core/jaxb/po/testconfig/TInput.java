package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB fills the parameter field directly, so the field stays null when the
 * input has no parameter elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tInput", propOrder = { "parameter" })
public class TInput {

    protected List<TParameter> parameter;

    public TInput() {
    }

    /**
     * Gets the value of the parameter property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the parameter property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getParameter().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TParameter }
     */
    public List<TParameter> getParameter() {
        // Lazy creation means this getter never returns null. An empty list marshals as no
        // parameter elements.
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

}
