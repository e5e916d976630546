/*
 * Holds a section's generic parameter list, read and written by JAXB through the field as repeated
 * parameter elements.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting.types;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Options converted for the page: one parameter for each field, named "<category>.<field>".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "commonUIOptions")
public class CommonUIOptions extends Options {
    protected List<TParameter> parameter;

    /**
     * Creates the list on first use, so a section with no parameter elements reads as an empty
     * list, and callers add to the returned list directly.
     */
    public List<TParameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<TParameter>();
        }
        return parameter;
    }
}
