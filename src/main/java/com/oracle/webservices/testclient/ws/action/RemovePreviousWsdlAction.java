/*
 * Finds the entry in the cookie's list of previously used WSDLs whose URL equals the "wsdlUrl"
 * query parameter and returns it as response data. If no URL matches, the response is null.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.beans.PreviousWsdlBean;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;

import java.util.List;

public class RemovePreviousWsdlAction extends AbstractAction {
	public static final String LIST_TYPE_HISTORY = "history";
	public static final String LIST_TYPE_AVAILABLE = "available";

	@Override
	public ActionData execute(ActionData actionData) {
		KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>) actionData
				.get("request_query_data");
		String url = queryParams.getFirstValue("wsdlUrl");
		if (TestClientRT.isVerbose()) {
			Logger.debug("[Test] Remove wsdl from previous list:" + url);
		}
		List<PreviousWsdlBean> wsdlBeanList = (List<PreviousWsdlBean>) actionData
				.get("request_cookie_bean_list");
		PreviousWsdlBean pwsdlBean = null;
		// The first matching URL wins, and the query parameter must be present because equals is
		// called on it.
		for (PreviousWsdlBean previousWsdlBean : wsdlBeanList) {
			if (url.equals(previousWsdlBean.getWsdlUrl())) {
				pwsdlBean = previousWsdlBean;
				break;
			}
		}
		actionData.put("response_data", pwsdlBean);

		return actionData;
	}
}
