/*
 * A string-keyed map that carries one request's inputs and output between a resource and an
 * action. The constants are its keys.
 */
package com.oracle.webservices.testclient.ws.action;

import java.util.HashMap;

public class ActionData extends HashMap<String, Object> {
	public static final String REQUEST_QUERY_DATA = "request_query_data";
	public static final String REQUEST_PATH_PARAM = "request_path_param";
	public static final String REQUEST_ACTION = "request_action";
	public static final String REQUEST_SETTING_ID = "request_setting_id";
	public static final String REQUEST_FORM_DATA = "request_form_data";
	public static final String REQUEST_PARAM_QUERY = "request_param_query";

	public static final String REQUEST_HTTP_REQUEST = "request_http_request";
	/**
	 * Names an HTTP session attribute, not a map entry: ConnectionConfigHelper keeps its per-WSDL
	 * bean map under this name.
	 */
	public static final String SESSION_CCB_MAP = "session_connection_config_bean_map";
	public static final String REQUEST_COOKIE_BEAN_LIST = "request_cookie_bean_list";
	public static final String RESPONSE_DATA = "response_data";
}
