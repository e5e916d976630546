package com.oracle.webservices.testclient.core.ws.cdf.api;

/**
 * Sees and may change the request before it is sent and the response after it came back. The
 * message of the context is a SOAPMessage for a SOAP binding and a javax.xml.transform.Source for
 * an XML/HTTP binding; the response is null for a one-way operation.
 */
public interface MessageCustomizePipe {

	void processRequest(MessageCustomizeContext context) throws Exception;

	void processResponse(MessageCustomizeContext context) throws Exception;
}
