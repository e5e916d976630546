package com.oracle.webservices.testclient.core.util;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;

public class MDDSUtils {

	/**
	 * The SAAJ message factory of SOAP 1.2 or of SOAP 1.1.
	 */
	public static MessageFactory getSoapFactory(boolean isSoap12) throws SOAPException {
		return MessageFactory.newInstance(isSoap12 ? SOAPConstants.SOAP_1_2_PROTOCOL
				: SOAPConstants.SOAP_1_1_PROTOCOL);
	}
}
