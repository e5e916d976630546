/*
 * Holds the one message that an engine and its pipes pass along; it starts null, and each
 * setMessage replaces it, so every pipe sees what the one before it left.
 */
package com.oracle.webservices.testclient.core.ws.cdf.api;

import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.util.Map;

/**
 * The message passed along the MessageCustomizePipes.
 */
public class MessageCustomizeContext {
	private Object message;

	public MessageCustomizeContext(WebServiceOperationInfo operation,
			WebServiceInfo wsInfo, Map requestParameters) {
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
