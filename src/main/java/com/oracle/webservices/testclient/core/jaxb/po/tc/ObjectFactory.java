package com.oracle.webservices.testclient.core.jaxb.po.tc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.oracle.webservices.testclient.core.jaxb.po.tc package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation
 * for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This namespace must match package-info and the XmlElementDecl below, or WsdlList elements
     * will not bind.
     */
    private final static QName _WsdlList_QNAME = new QName("http://www.oracle.com/wls/tc_wsdllist", "WsdlList");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.oracle.webservices.testclient.core.jaxb.po.tc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TWsdlList }
     * 
     */
    public TWsdlList createTWsdlList() {
        return new TWsdlList();
    }

    /**
     * Create an instance of {@link TWsdl }
     * 
     */
    public TWsdl createTWsdl() {
        return new TWsdl();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TWsdlList }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/wls/tc_wsdllist", name = "WsdlList")
    public JAXBElement<TWsdlList> createWsdlList(TWsdlList value) {
        // A null scope makes this a global element. Wrapping the value under the WsdlList name
        // lets a TWsdlList be marshalled as that element.
        return new JAXBElement<TWsdlList>(_WsdlList_QNAME, TWsdlList.class, null, value);
    }

}
