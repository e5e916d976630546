package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the child parameters of a TParameter, and each of those can hold its own TNestedParams, so
 * parameters form a tree of any depth.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tNestedParams", propOrder = { "parameter" })
public class TNestedParams {

    @XmlElement(required = true)
    protected List<TParameter> parameter;

    public TNestedParams() {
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
        // Although the element is marked required, an empty list marshals with no parameter
        // elements. Nothing here enforces at least one.
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

}
