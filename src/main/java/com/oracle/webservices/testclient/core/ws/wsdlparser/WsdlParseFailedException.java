/*
 * A checked exception for a WSDL that cannot be turned into a model; it carries either a message
 * or a wrapped cause.
 */
package com.oracle.webservices.testclient.core.ws.wsdlparser;

public class WsdlParseFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public WsdlParseFailedException(Exception e) {
        super(e);
    }

    public WsdlParseFailedException(String message) {
        super(message);
    }
}
