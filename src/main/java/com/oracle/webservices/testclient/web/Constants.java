/*
 * Shared string keys for the web layer. The FORWARD_* keys name navigation targets that Forward
 * resolves to JSP paths. The other constants name request parameters and attributes that Processor
 * reads and writes.
 */
package com.oracle.webservices.testclient.web;

public class Constants {
    /**
     * Each FORWARD_* value must appear in Forward.forwardMappings for a non-redirect dispatch to
     * find a JSP. FORWARD_WSDLPARSEFAILED and FORWARD_SHOW_WS map to the same page.
     */
    public final static String FORWARD_LOGIN = "login";
    public final static String FORWARD_RELOGIN = "loginerror";

    public final static String FORWARD_TEST = "test";
    public final static String FORWARD_NO_WSDL = "noWsdl";
    public final static String FORWARD_SHOW_WS = "showService";
    public final static String FORWARD_TESTPAGE_SETTING = "setting";
    public final static String FORWARD_HISTORY = "history";

    public final static String FORWARD_GENERAL_SETTING = "general_setting";

    public final static String FORWARD_WSDLPARSEFAILED = "wsdlParseFailed";

    public final static String HTTP_PARAMETER_BASICAUTH_USERNAME = "basicauth_username";
    public final static String HTTP_PARAMETER_BASICAUTH_PASSWORD = "basicauth_password";
    
    /**
     * Processor reads wsdlUrl as a request parameter and writes it back as a request attribute
     * holding the decoded URL.
     */
    public final static String HTTP_PARAMETER_WSDL_URL = "wsdlUrl";
    public final static String HTTP_PARAMETER_SERVICE = "service";
    public final static String HTTP_PARAMETER_PORT = "port";
    public final static String HTTP_PARAMETER_OPERATION = "operation";
    public final static String HTTP_PARAMETER_WSDL_LIST_TYPE = "wsdlListType";
    public final static String HTTP_PARAMETER_CURRENT_INPUT_UI = "current_input_ui";
    public final static String HTTP_PARAMETER_INPUT_UI_SYNC_FLAG = "input_ui_sync_flag";
    
    public final static String INPUT_UI_TYPE_RAW_MSG = "raw_message";
    public final static String INPUT_UI_TYPE_FORM_ENTRY = "form_entry";
    
    public final static String INPUT_DATA_RAW_MSG = "raw_msg";
    
    /**
     * Processor copies this parameter into a request attribute of the same name, using an empty
     * string when it is absent.
     */
    public final static String INPUT_DATA_WS_INVOKE_ID = "ws_invoke_id";
    
    /**
     * Processor.begin keeps this parameter only when it is "true" or "false" (any case), and
     * otherwise stores "false".
     */
    public final static String INPUT_DATA_WS_USE_PROXY = "use_proxy";
}
