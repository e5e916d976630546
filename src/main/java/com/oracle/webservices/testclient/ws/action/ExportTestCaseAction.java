/*
 * Builds a test config for one WSDL operation from the submitted form and serializes it to
 * formatted XML with JAXB. The XML is kept in a static in-memory cache under a new export id, and
 * that id is returned as the response. A later request fetches the bytes through getExportData
 * using the id. The cache is shared by all requests and is emptied once it reaches ten entries.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.wstest.WsTestConfigHelper;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

public class ExportTestCaseAction extends AbstractAction{
	/**
	 * Built once for both the testconfig and wsdlmetadata packages. If building it fails, class
	 * initialization fails and the action cannot be used at all.
	 */
	private static JAXBContext context = null;

	static {
		try {
			context = JAXBContext.newInstance("com.oracle.webservices.testclient.core.jaxb.po.testconfig:com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private KeyValuesMap<String, String> formParams = null;

	public ActionData execute(ActionData actionData){
		KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String> )actionData.get(ActionData.REQUEST_QUERY_DATA);
		formParams = (KeyValuesMap<String, String> )actionData.get(ActionData.REQUEST_FORM_DATA);
		HttpServletRequest request = (HttpServletRequest)actionData.get(ActionData.REQUEST_HTTP_REQUEST);

		String wsdlURL = formParams.getFirstValue("wsdlUrl");
		String serviceName = formParams.getFirstValue("service");
		String portName = formParams.getFirstValue("port");
		String operationName = formParams.getFirstValue("operation");
		String currentInputUi = formParams.getFirstValue("current_input_ui");
		String input_ui_sync_flag = formParams.getFirstValue("input_ui_sync_flag");

		if(TestClientRT.isVerbose()){
			Logger.debug("  -WSDL            :"+wsdlURL);
			Logger.debug("  -Service         :"+serviceName);
			Logger.debug("  -Port            :"+portName);
			Logger.debug("  -Operation       :"+operationName);
			Logger.debug("  -Input Ui        :"+currentInputUi);
			Logger.debug("  -Input Sync flag :"+input_ui_sync_flag);
		}

		// Uses the current time in milliseconds unless that is not above the last id given; for
		// example, two exports in millisecond 1000 get ids 1000 and 1001.
		String exportId = "" + lastExportId.updateAndGet(last -> Math.max(last + 1, new Date().getTime()));
		if(TestClientRT.isVerbose()){
		    Logger.debug("Export Id: "+exportId);
		}

		// The config is first generated from the WSDL, then the form's edits are merged on top of
		// it.
		TTestConfig testconfig = WsTestConfigHelper.generateWSTestConfig(wsdlURL, serviceName, portName, operationName, request);
		WsTestConfigHelper.mergeChanges(testconfig, formParams);

		// Clearing drops every pending export, so an id handed out earlier may no longer be found,
		// and getExportData then returns error text instead of XML.
		if(exportConfigMap.size()>=10)
			exportConfigMap.clear();

		// A marshalling failure throws RuntimeException, which process wraps into a
		// WSTestRuntimeException.
		String msg = marshall(testconfig);

		exportConfigMap.put(exportId, msg);

		actionData.put(ActionData.RESPONSE_DATA, new Export(exportId));

		return actionData;
	}

	/**
	 * The last export id given: an id is the time in milliseconds, raised above the last one so
	 * that two exports never share it.
	 */
	private static final AtomicLong lastExportId = new AtomicLong();

	private static final Map<String, String> exportConfigMap = new ConcurrentHashMap<String, String>();

	/**
	 * Never returns null: an unknown or evicted id yields an error message as bytes, and stored
	 * XML is encoded as UTF-8.
	 */
	public static byte[] getExportData(String exportId){
		byte[] data = null;
		String msg = exportConfigMap.get(exportId);

		if (msg == null)
			data = "Error: Cannot find test config object to export.".getBytes();
		else
			data = msg.getBytes(StandardCharsets.UTF_8);

		return data;
	}

	private String marshall(TTestConfig config){
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter sw = new StringWriter();
			marshaller.marshal(config, sw);
			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Export{
		protected String id;

		public Export(){
		}

		public Export(String id){
			this.id = id;

		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
