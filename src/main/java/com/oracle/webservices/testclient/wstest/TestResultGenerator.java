/*
 * Turns a finished or partly finished CallResult into a TTestResult for reporting.
 * generateTestResult copies the WSDL URL and invoke id, then describes the single service, port
 * and operation that were called. It passes the captured message beans through collectMessages,
 * which groups them by content type and then by message type. A failure cause is turned into an
 * extra ERROR/STACK message bean holding its stack trace, so it is reported the same way as
 * captured messages. Each bean collected is flagged as retrieved.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.beans.MessageBean;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TMessage;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TOutput;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TResult;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TResultInfo;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TTestResult;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TOperation;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TPort;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TestResultGenerator {
	/**
	 * The operation must already be set on the call result, because svcId is read from it.
	 */
	public TTestResult generateTestResult(CallResult callResult) {
		WebServiceOperationInfo opInfo = callResult.getOperation();
		WebServiceId svcId = opInfo.getWebServiceId();

		// Setup test result
		TTestResult tTestResult = new TTestResult();
		tTestResult.setWsdl(svcId.getWsdlUrl());
		tTestResult.setInvokeId(callResult.getId());

		// Setup test service
		TService tService = getTService(opInfo, svcId);
		tTestResult.setService(tService);
		ConcurrentLinkedQueue<MessageBean> queue = callResult.getMsgBeanLinkedQueue();
		if(TestClientRT.isVerbose() && queue!=null)
			Logger.debug("--- Size:"+queue.size());
		if(TestClientRT.isVerbose() && queue!=null){
			for (MessageBean messageBean : queue) {
				Logger.debug("    [-] ID:"+messageBean.getId()+"  isRetrieved: "+messageBean.isRetrieved());
			}
		}
		
		
		
		//Setup result info
		TResultInfo resultInfo = new TResultInfo();
		// State is the invoke-complete flag as text, "true" or "false".
		resultInfo.setState(callResult.isInvokeComplete()+"");
		// A null queue adds no message groups, but the failure entry below can still be added.
		if(queue!=null){
			List<TResult> tResultList = collectMessages(queue);
			resultInfo.getResult().addAll(tResultList);	
		}
		
		if (callResult.getFailureCause() != null) {
			// The failure goes through its own collectMessages call with a fresh map, so it always
			// forms a separate group, even if the queue already held an ERROR content type group.
			MessageBean failureMsgBean = getFailureCauseMessageBean(callResult.getFailureCause());
			ConcurrentLinkedQueue<MessageBean> q = new ConcurrentLinkedQueue<MessageBean>();
			q.add(failureMsgBean);
			List<TResult> tResultList = collectMessages(q);
			resultInfo.getResult().addAll(tResultList);
		}
		tTestResult.setResultInfo(resultInfo);
		// Size is set after both additions and counts content type groups, not messages. For
		// example, three messages sharing one content type plus a failure give size 2.
		resultInfo.setSize(resultInfo.getResult().size());
		if(TestClientRT.isVerbose())
			Logger.debug("--- Size For this time:"+resultInfo.getResult().size());
		return tTestResult;
	}

	/**
	 * Builds one TResult per distinct content type, in the order first seen in the queue; the map
	 * finds an existing group and the list keeps that order. Inside a group, getMessages picks or
	 * creates the TOutput for the message type, and each bean becomes one TMessage appended there.
	 */
	private List<TResult> collectMessages(ConcurrentLinkedQueue<MessageBean> queue) {
		List<TResult> tResultList = new ArrayList<TResult>();
		Map<String,TResult> map = new HashMap<String,TResult>();
		for (MessageBean msgBean : queue) {
			MessageBean.ContentType contentType = msgBean.getContentType();
			MessageBean.MessageType messageType = msgBean.getMessageType();
			String contentTypeStr = UserMessages.format("ContentType." + contentType);
			String messageTypeStr = UserMessages.format("MessageType." + messageType);

			TResult tResult = map.get(contentType.toString());
			if (tResult == null) {
				tResult = new TResult();
				map.put(contentType.toString(), tResult);
				tResultList.add(tResult);
			}
			// Id, type and description are set again for every bean of a group, with the same
			// values each time.
			tResult.setId(contentType.toString());
			tResult.setType("msg_dump");
			tResult.setDesc(contentTypeStr.toUpperCase());

			TMessage tm = new TMessage();
			tm.setId("" + msgBean.getId());
			tm.getContent().add(msgBean.getMessage());
			tm.setType(msgBean.getContentType().toString());
			// Description joins the localized message type and the bean id with "-".
			tm.setDesc(messageTypeStr + "-" + tm.getId());
			// Marks the bean as consumed; the verbose log in generateTestResult prints this flag.
			msgBean.setRetrieved(true);
			TOutput m = getMessages(tResult, messageType);
			m.getMessage().add(tm);
		}
		return tResultList;
	}

	/**
	 * Searches the group's outputs in order, comparing the enum name to the stored type string. On
	 * a miss it appends a new output, so each message type appears at most once per group.
	 */
	private TOutput getMessages(TResult tResult, MessageBean.MessageType messageType) {
		TOutput m = null;
		for (TOutput messages : tResult.getMessages()) {
			if (messageType.toString().equals(messages.getType())) {
				m = messages;
				break;
			}
		}
		if (m == null) {
			m = new TOutput();
			m.setDesc(UserMessages.format("MessageType." + messageType.toString()));
			m.setType(messageType.toString());
			tResult.getMessages().add(m);
		}
		return m;
	}

	/**
	 * Builds a tree with one service, one port and one operation for the invoked endpoint, holding
	 * both the local names and the full qualified-name strings.
	 */
	private TService getTService(WebServiceOperationInfo opInfo, WebServiceId svcId) {
		TService tService = new TService();
		tService.setName(svcId.getServiceName().getLocalPart());
		tService.setQName(svcId.getServiceNameStr());
		TPort tPort = new TPort();
		tPort.setName(svcId.getPortName().getLocalPart());
		tPort.setQName(svcId.getPortNameStr());
		tService.getPort().add(tPort);
		TOperation tOperation = new TOperation();
		tOperation.setName(opInfo.getQName().getLocalPart());
		tOperation.setQName(opInfo.getQName().toString());
		tPort.getOperation().add(tOperation);
		return tService;
	}

	public MessageBean getFailureCauseMessageBean(Throwable failureCause) {
		// The bean id is the throwable's hash code and its payload is the full printed stack
		// trace.
		MessageBean msgbean = new MessageBean(failureCause.hashCode(), throwable2StackTrace(failureCause));
		msgbean.setContentType(MessageBean.ContentType.ERROR);
		msgbean.setMessageType(MessageBean.MessageType.STACK);
		return msgbean;
	}

	/**
	 * Captures what printStackTrace writes into a string instead of a stream.
	 */
	public static String throwable2StackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

}
