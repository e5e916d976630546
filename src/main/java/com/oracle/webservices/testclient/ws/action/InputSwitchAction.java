/*
 * Takes the form for one WSDL operation and rebuilds its test config for the other input view. The
 * current_input_ui value picks the direction: from form entries to raw message, or the reverse.
 * Connection settings come from the session through ConnectionConfigHelper, and the rebuilt
 * TTestConfig is put into RESPONSE_DATA.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.wstest.WsTestConfigHelper;

import javax.servlet.http.HttpServletRequest;

/**
 * This feature is to sync data between raw message and UI tree.
 */
public class InputSwitchAction extends AbstractAction{

	public ActionData execute(ActionData actionData){

		 KeyValuesMap<String, String> formParams = (KeyValuesMap<String, String> )actionData.get(ActionData.REQUEST_FORM_DATA);
		 HttpServletRequest request = (HttpServletRequest)actionData.get(ActionData.REQUEST_HTTP_REQUEST);

        String wsdlURL = formParams.getFirstValue("wsdlUrl");
        String serviceName = formParams.getFirstValue("service");
        String portName = formParams.getFirstValue("port");
        String operationName = formParams.getFirstValue("operation");
        String currentInputUi = formParams.getFirstValue("current_input_ui");

        if(TestClientRT.isVerbose()){
            Logger.debug("  -WSDL      :"+wsdlURL);
            Logger.debug("  -Service   :"+serviceName);
            Logger.debug("  -Port      :"+portName);
            Logger.debug("  -Operation :"+operationName);
            Logger.debug("  -Input Ui  :"+currentInputUi);
        }

		// A value of form_entry means the user is leaving the form for the raw message, so the
		// flag is true; raw_message sets it false. Any other value, including null, fails with a
		// message that lists the two valid values.
		boolean isForm2Rawmsg = false;
		if("raw_message".equals(currentInputUi)){
			isForm2Rawmsg = false;
		}
		else if("form_entry".equals(currentInputUi)){
			isForm2Rawmsg = true;
		}
		else{
			throw new WSTestRuntimeException(new StringBuilder().append(UserMessages.format("unknown_input_UI_value")).append(currentInputUi).append(UserMessages.format("valid_values")).append("raw_message").append(",").append("form_entry").append(" ]").toString());
		}

		// Built per request, so the helper works with this session's stored credentials, proxy
		// choice and timeout for the WSDL.
		ConnectionConfigHolder connectionConfig = ConnectionConfigHelper.getConfig(wsdlURL, request);
		WsTestConfigHelper ch = new WsTestConfigHelper(serviceName, portName, operationName, wsdlURL, connectionConfig);
		ch.generateWSTestConfig4InputUiSwitch(isForm2Rawmsg, formParams);
		TTestConfig wmd = ch.getTestConfig();
		actionData.put(ActionData.RESPONSE_DATA, wmd);

		return actionData;
	}

}
