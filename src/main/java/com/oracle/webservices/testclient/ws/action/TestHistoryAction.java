/*
 * Builds the invocation history for the current session. InvocationHistoryDaoSessionImpl supplies
 * the stored call results for the request. Each non-null result becomes an Invoke with its id,
 * service, port, operation and state, and the Invoke objects are collected into a History that is
 * returned as response data.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.oracle.webservices.testclient.wstest.CallResult;
import com.oracle.webservices.testclient.wstest.InvocationHistoryDao;
import com.oracle.webservices.testclient.wstest.InvocationHistoryDaoSessionImpl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

public class TestHistoryAction extends AbstractAction {

	@Override
	public ActionData execute(ActionData actionData) {
		KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>) actionData
				.get("request_query_data");

		HttpServletRequest request = (HttpServletRequest) actionData.get("request_http_request");

		History hist = new History();
		InvocationHistoryDao invokeHisDao = new InvocationHistoryDaoSessionImpl(request);
		CallResult[] list = invokeHisDao.getResultList();
		for (CallResult cr : list) {
			// Null slots in the result array are skipped.
			if (cr != null) {
				Invoke invoke = createInvoke(cr);
				hist.getInvoke().add(invoke);
			}
		}

		actionData.put("response_data", hist);

		return actionData;
	}

	private Invoke createInvoke(CallResult callResult) {
		WebServiceOperationInfo opInfo = callResult.getOperation();
		WebServiceId svcId = opInfo.getWebServiceId();
		Invoke invoke = new Invoke();
		invoke.setId(callResult.getId());
		// Only the local parts of the QNames are kept; namespaces are dropped.
		invoke.setService(svcId.getServiceName().getLocalPart());
		invoke.setPort(svcId.getPortName().getLocalPart());
		invoke.setOperation(opInfo.getQName().getLocalPart());
		// "success" means the invocation completed; anything else is recorded as "fail".
		if (callResult.isInvokeComplete())
			invoke.setState("success");
		else
			invoke.setState("fail");
		return invoke;
	}

	/**
	 * JAXB root for the history response; its invoke list is created lazily on first access.
	 */
	@XmlRootElement
	@XmlType
	@XmlAccessorType(XmlAccessType.FIELD)
	static public class History {

		protected List<Invoke> invoke;

		public List<Invoke> getInvoke() {
			if (invoke == null) {
				invoke = new ArrayList<Invoke>();
			}
			return this.invoke;
		}
	}

	/**
	 * propOrder fixes the order of the child elements, while state is written as an attribute.
	 */
	@XmlType(propOrder = { "id", "service", "port", "operation" })
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Invoke {

		@XmlElement(required = true)
		protected String id = null;
		@XmlElement(required = true)
		protected String service = null;
		@XmlElement(required = true)
		protected String port = null;
		@XmlElement(required = true)
		protected String operation = null;
		@XmlAttribute(required = true)
		protected String state;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getOperation() {
			return operation;
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public Invoke(String id, String service, String port, String operation, String state) {
			this.id = id;
			this.service = service;
			this.port = port;
			this.operation = operation;
			this.state = state;
		}

		public Invoke() {
		}
	}
}
