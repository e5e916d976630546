/**
 * Binds this package's JAXB types to one schema namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.oracle.com/wls/tc_wsdllist", elementFormDefault = XmlNsForm.UNQUALIFIED)
package com.oracle.webservices.testclient.core.jaxb.po.tc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
