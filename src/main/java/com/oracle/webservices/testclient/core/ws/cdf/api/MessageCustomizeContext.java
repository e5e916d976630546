package com.oracle.webservices.testclient.core.ws.cdf.api;

import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.util.Map;

/**
 * The message passed along the MessageCustomizePipes, with the operation and the request
 * parameters of the test page.
 */
public class MessageCustomizeContext {
	private final WebServiceOperationInfo operation;
	private final WebServiceInfo wsInfo;
	private final Map requestParameters;
	private Object message;

	public MessageCustomizeContext(WebServiceOperationInfo operation,
			WebServiceInfo wsInfo, Map requestParameters) {
		this.operation = operation;
		this.wsInfo = wsInfo;
		this.requestParameters = requestParameters;
	}

	public WebServiceOperationInfo getOperation() {
		return operation;
	}

	public WebServiceInfo getWsInfo() {
		return wsInfo;
	}

	public Map getRequestParameters() {
		return requestParameters;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
