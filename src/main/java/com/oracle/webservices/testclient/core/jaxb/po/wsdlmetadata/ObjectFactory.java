/*
 * Creates each WSDL metadata type with its no-argument constructor, for JAXBContext to find
 * through this registry; a new metadata class needs a factory method here.
 */
package com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXBContext scans for the WSDL metadata types.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public TWsdlMetadata createTWsdlMetadata() {
        return new TWsdlMetadata();
    }

    public TService createTService() {
        return new TService();
    }

    public TPort createTPort() {
        return new TPort();
    }

    public TOperation createTOperation() {
        return new TOperation();
    }

    /**
     * Uses the no-argument constructor; the name-and-type constructor is for code that builds
     * inputs itself.
     */
    public InoutType createInoutType() {
        return new InoutType();
    }

}
