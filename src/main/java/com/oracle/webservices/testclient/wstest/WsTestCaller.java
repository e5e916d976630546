/*
 * Runs one SOAP invocation chosen in a web form and records its outcome. invokeOpertion parses the
 * WSDL and finds the operation. It builds the test config and the feature configs from the form
 * parameters and attaches a dump listener that fills the result's message queue. It then hands
 * everything to an InvocationDelegate. The CallResult is stored in the session-backed invocation
 * history under its id, whether the call succeeded or failed, except for HTTP 401/403 failures,
 * which are rethrown as WSTestRuntimeException. Only wsdlUrl survives serialization; the other
 * instance fields are transient and set again on each call.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.core.exception.BasicAuthException;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfigList;
import com.oracle.webservices.testclient.core.ws.cdf.config.WebConfigs2FeatureConfigsFactory;
import com.oracle.webservices.testclient.core.ws.cdf.config.feature.MessageDumpFeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WebConfigs;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.oracle.webservices.testclient.core.ws.msgdump.SoapMessageDumpListener;
import com.oracle.webservices.testclient.core.ws.wsdlparser.Wsdl;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;

public class WsTestCaller implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by each invokeOpertion call from wsdlUrl; null after deserialization until the next
	 * call.
	 */
	private transient	Wsdl wsdl;
	private transient WebServiceInfo webServiceInfo;
	private transient HttpServletRequest request;
	/**
	 * History store tied to the request's session, created once in the constructor.
	 */
	private transient	InvocationHistoryDao invokeHisDao = null;
	private String wsdlUrl;
	private static Logger log = Logger.getLogger(WsTestCaller.class.getName());	


	/**
	 * The same request is later used for connection config lookups, test config generation, header
	 * copying and the history store.
	 */
	public WsTestCaller(HttpServletRequest request) {
		this.request = request;
		this.invokeHisDao = new InvocationHistoryDaoSessionImpl(request);

	}
	/**
	 * @param opertionName could be a qualified name or local name.
	 * @param formParams the form params in the request
	 */

	public CallResult invokeOpertion(String wsdlURL, String serviceName, String portName, String opertionName,
			KeyValuesMap<String, String> formParams) throws BasicAuthException {
		//Parse the opertionName, if it is a QName or local Name.
		String operationName  = QName.valueOf(opertionName).getLocalPart();

		// create wsdl
		this.wsdlUrl = wsdlURL;
		// wsdlUrl must be assigned first, because getWsdl reads this.wsdlUrl rather than taking a
		// parameter.
		this.wsdl = getWsdl();
		WebServiceId srvcId = new WebServiceId(this.wsdlUrl, serviceName, portName);
		this.webServiceInfo = wsdl.getWebService(srvcId);
		// The operation is looked up by local name only, so "{urn:x}echo" and "echo" both resolve
		// to echo.
		WebServiceOperationInfo operationInfo = this.webServiceInfo.getOperation(operationName);
		// The raw SOAP body comes from the "raw_msg" form field; correctIeTextArea then walks it
		// character by character.
		String soapBody = formParams.getFirstValue("raw_msg");
		// Correct New line in IE.
		soapBody = correctIeTextArea(soapBody);

		//Create the result object.
		CallResult result = new CallResult();
		result.setRequestXml(soapBody);

	    //Merge web configs into TTestConfig
	    TTestConfig testconfig = WsTestConfigHelper.generateWSTestConfig(wsdlURL, serviceName, portName, operationName, request);
	    // Form values are merged into the generated config before it is attached to the result.
	    WsTestConfigHelper.mergeChanges(testconfig, formParams);
		result.setTestConfig(testconfig);	    

		//Compose Feature Configs
		WebConfigs wcs = calculateWebConfigs(operationInfo, formParams);
		FeatureConfigList fcl = WebConfigs2FeatureConfigsFactory.webConfigs2FeatureConfigs(wcs);

		//Attach message dump listener to the messageDumpFeatureConfig
		MessageDumpFeatureConfig mdfc = new MessageDumpFeatureConfig();
		// The listener writes into the same queue the result exposes, so messages dumped during
		// invoke end up in the CallResult that TestResultGenerator later reads.
		SoapMessageDumpListener msgLsnr = new SoapMessageDumpListener(result.getMsgBeanLinkedQueue());
		mdfc.addListeners(msgLsnr);
		fcl.add(mdfc);

		//Decide whether use the Basic Auth component.
		ConnectionConfigHolder configHolder = ConnectionConfigHelper.getConfig(wsdlURL,request);
		// A dynamic service is used when credentials are supplied or a proxy address is
		// configured.
		boolean useDynamicService = configHolder.isUsernamePasswordProvided()
				|| configHolder.getConnectionConfig().getProxyAddress() != null;

		InvocationDelegate invocation = createInvocation(webServiceInfo, fcl, wsdl.getDefinition(),
				operationInfo, useDynamicService, configHolder, result);
        Map requestParameter = new HashMap();
        // These two keys pass the form map and a copy of all request headers through to the
        // invocation.
        requestParameter.put("TC_SERVLET_REQUEST_PARAMATERMAP", formParams);
        requestParameter.put("TC_SERVLET_REQUEST_HTTP_HEADER", retrieveHttpHeader(request));
		try {
		    //Invoke the Web service with the soap body.
		    invocation.invoke(soapBody, operationInfo, webServiceInfo, requestParameter);
		    // Reached only if invoke returns normally; any Throwable, including errors, goes to
		    // the catch.
		    result.setInvokeComplete(true);
		}  catch (Throwable t) {
			// HTTP 401: unauthorized
     		// HTTP 403: forbidden
           	if((result.getHttpResponseCode() == 401) || (result.getHttpResponseCode() == 403)){
           		// An auth failure is reported with a localized message and the cause text. The
           		// method exits by throwing, so the result is neither marked failed nor stored in
           		// history.
           		ErrorMsgBean emb = new ErrorMsgBean(UserMessages.format("unauthorized"), t.getCause().toString(), UserMessages.format("please_enter_correct_username_and_password_for_baisc_authentication")
     );
     		WSTestRuntimeException wre = new WSTestRuntimeException(emb);
     		throw wre;
     	  }
        	  result.setInvokeComplete(false);
        	  // Other failures are kept on the result; TestResultGenerator later turns this into
        	  // an ERROR/STACK entry.
        	  result.setFailureCause(t);
        com.oracle.webservices.testclient.core.util.Logger.fine("Error while invoking web services.", t);
		}
		//Persist the result obj in HttpSession.

		invokeHisDao.put(result.getId(), result);

		return result;
	}


	/**
	 * Starts from a fresh WebConfigs and lets every config bind its own values from the form. Any
	 * exception from binding is wrapped with the localized internal_error message.
	 */
	private WebConfigs calculateWebConfigs(WebServiceOperationInfo operationInfo, KeyValuesMap<String, String> formParams) {
		WebConfigs wcs = WebConfigs.newInstances();
		Iterator<BaseConfig> configs = wcs.getConfigs();

		try{
			while (configs.hasNext()) {
				BaseConfig config = configs.next();
				config.bind(formParams);
			}
			return wcs;
		}catch(Exception e){
			throw new RuntimeException(UserMessages.format("internal_error"),e);
		}
	}

	/**
	 * Loads the WSDL with the connection config for this URL and request; any failure becomes an
	 * unchecked RuntimeException.
	 */
	private Wsdl getWsdl() {
		ConnectionConfigHolder configHolder = ConnectionConfigHelper.getConfig(this.wsdlUrl,request);
		try {
			Wsdl wsdl = Wsdl.createWithConnectionConfig(this.wsdlUrl, configHolder);
			return wsdl;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Filters the text character by character: code 160 is dropped, code 194 becomes a space, and
	 * everything else is kept. For example, 'a', 194, 160, 'b' yields "a b".
	 */
	private String correctIeTextArea(String in)
	{
		StringBuilder ret = new StringBuilder();
		for(int i=0; i<in.length(); i++){
			char current = in.charAt(i);
			if (current == 160)
			{
				//skip blank
			}
			else if(current == 194)
			{
				ret.append(" ");
			}
			else
				ret.append(current);
		}
		return ret.toString();
	}

	private InvocationDelegate createInvocation(WebServiceInfo wsInfo,
			FeatureConfigList fcl, Definition wsdlDefinitions,
			WebServiceOperationInfo operation,
			boolean useDynamicService, ConnectionConfigHolder configHolder, CallResult result) {
		// Sets the operation on the result before the delegate is built; TestResultGenerator reads
		// it back from the result.
		result.setOperation(operation);
		return new InvocationDelegate(request, wsInfo, wsdlDefinitions, fcl,useDynamicService, configHolder, result);
	}


	/**
	 * Copies all HTTP headers of the request into a map.
	 */
	private Map<String, String> retrieveHttpHeader(HttpServletRequest request){
		
		Map<String, String> ret = new HashMap<String, String>();
		
		// The servlet API returns a raw Enumeration, hence the cast to String.
		Enumeration headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = (String) headerNames.nextElement();
			// getHeader returns only the first value, so a repeated header contributes a single
			// entry.
			String value = request.getHeader(headerName);
			ret.put(headerName, value);
		}
		return ret;
	}

}
