/*
 * Binds the tResponse schema type with no properties, so it marshals as an empty element.
 */
package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tResponse")
public class TResponse {

    public TResponse() {
    }

}
