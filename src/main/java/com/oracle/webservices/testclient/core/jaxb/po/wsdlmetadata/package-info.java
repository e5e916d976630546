/**
 * Puts the JAXB root element of the WSDL metadata in this namespace, while its child elements stay
 * unqualified.
 */
@XmlSchema(namespace = "http://www.oracle.com/wls/tc_wsdl_metadata", elementFormDefault = XmlNsForm.UNQUALIFIED)
package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
