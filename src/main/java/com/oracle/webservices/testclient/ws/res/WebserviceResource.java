/*
 * Maps the test page's calls on one operation onto actions: each method builds an ActionData from
 * the query or form and the servlet request, runs an action and answers its RESPONSE_DATA entry as
 * XML. Three actions are nested here: TestConfigAction builds or looks up a test config,
 * InvokeAction calls the operation through WsTestCaller and renders the CallResult with
 * TestResultGenerator, and ResultAction renders a CallResult found through
 * InvocationHistoryDaoSessionImpl by invoke id. Their not-found cases throw
 * WSTestRuntimeException, which the mapper turns into a 500 carrying an ErrorMsgBean, and other
 * failures of the first two go to handleException.
 */
package com.oracle.webservices.testclient.ws.res;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.wstest.CallResult;
import com.oracle.webservices.testclient.wstest.InvocationHistoryDaoSessionImpl;
import com.oracle.webservices.testclient.wstest.TestResultGenerator;
import com.oracle.webservices.testclient.wstest.WsTestCaller;
import com.oracle.webservices.testclient.wstest.WsTestConfigHelper;
import com.oracle.webservices.testclient.ws.action.AbstractAction;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.ImportTestCaseAction;
import com.oracle.webservices.testclient.ws.action.InputSwitchAction;
import com.oracle.webservices.testclient.ws.action.TestHistoryAction;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;
import com.oracle.webservices.testclient.ws.util.RSDataHelper;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

/**
 * The calls on one operation: its test config, the input switch, the invocation, its results and
 * the history of this session.
 */
@Path("ws")
@Produces(MediaType.APPLICATION_XML)
public class WebserviceResource {

    @GET
    @Path("testconfig")
    public Object getTestConfig(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        // No path key is set; TestConfigAction reads import_id, wsdlUrl, service, port and
        // operation straight from the query.
        ActionData data = queryData(uriInfo, request);
        return new TestConfigAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    @POST
    @Path("inputswitch")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Object inputSwitch(MultivaluedMap<String, String> form, @Context HttpServletRequest request) {
        // formData copies use_proxy into a request attribute before the action runs.
        return new InputSwitchAction().process(formData(form, request)).get(ActionData.RESPONSE_DATA);
    }

    @POST
    @Path("invoke")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Object invoke(MultivaluedMap<String, String> form, @Context HttpServletRequest request) {
        // The operation is invoked within this request, and the answer is the rendered result
        // itself.
        return new InvokeAction().process(formData(form, request)).get(ActionData.RESPONSE_DATA);
    }

    @GET
    @Path("result/{invokeId}")
    public Object getResult(@PathParam("invokeId") String invokeId, @Context HttpServletRequest request) {
        // No query data is added; ResultAction needs only the request and the invoke id under id.
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        data.put("id", invokeId);
        return new ResultAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    @GET
    @Path("history")
    public Object getHistory(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        return new TestHistoryAction().process(queryData(uriInfo, request)).get(ActionData.RESPONSE_DATA);
    }

    private ActionData queryData(UriInfo uriInfo, HttpServletRequest request) {
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_QUERY_DATA, RSDataHelper.getInstance().convertMultivaluedMap(uriInfo.getQueryParameters()));
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return data;
    }

    private ActionData formData(MultivaluedMap<String, String> form, HttpServletRequest request) {
        KeyValuesMap<String, String> formParams = RSDataHelper.getInstance().convertMultivaluedMap(form);
        // the form body is not in the request's parameters, so the proxy choice goes in as an
        // attribute, which ConnectionConfigHelper.getConfig reads first
        String useProxy = formParams.getFirstValue("use_proxy");
        // Only a present use_proxy is set; without one, any attribute already on the request stays
        // as it was.
        if (useProxy != null) {
            request.setAttribute("use_proxy", useProxy);
        }
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_FORM_DATA, formParams);
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return data;
    }

    /**
     * The test config of an operation, or the imported one given an import_id.
     */
    static class TestConfigAction extends AbstractAction {
        @Override
        public ActionData execute(ActionData actionData) {
            // The cast holds because queryData stores a KeyValuesMap under REQUEST_QUERY_DATA, and
            // getTestConfig is the only caller.
            KeyValuesMap<String, String> q = (KeyValuesMap<String, String>) actionData.get(ActionData.REQUEST_QUERY_DATA);
            HttpServletRequest request = (HttpServletRequest) actionData.get(ActionData.REQUEST_HTTP_REQUEST);
            String importId = q.getFirstValue("import_id");
            // An import_id takes precedence: the imported config is answered as it is, and
            // wsdlUrl, service, port and operation are ignored.
            if (!StringUtil.isEmpty(importId)) {
                TTestConfig config = ImportTestCaseAction.getImportedTestConfig(importId);
                // An id that ImportTestCaseAction does not know throws outside the try, so the
                // mapper answers 500 with error_import_id_not_found.
                if (config == null) {
                    throw new WSTestRuntimeException(new ErrorMsgBean(UserMessages.format("error_title"),
                            UserMessages.format("error_import_id_not_found", importId)));
                }
                actionData.put(ActionData.RESPONSE_DATA, config);
                return actionData;
            }
            try {
                // Any exception from generating the config goes to handleException rather than
                // propagating.
                actionData.put(ActionData.RESPONSE_DATA, WsTestConfigHelper.generateWSTestConfig(q.getFirstValue("wsdlUrl"),
                        q.getFirstValue("service"), q.getFirstValue("port"), q.getFirstValue("operation"), request));
            } catch (Exception e) {
                handleException(actionData, e);
            }
            return actionData;
        }
    }

    /**
     * Invokes the operation with the form of the test page and answers its result.
     */
    static class InvokeAction extends AbstractAction {
        @Override
        public ActionData execute(ActionData actionData) {
            KeyValuesMap<String, String> f = (KeyValuesMap<String, String>) actionData.get(ActionData.REQUEST_FORM_DATA);
            HttpServletRequest request = (HttpServletRequest) actionData.get(ActionData.REQUEST_HTTP_REQUEST);
            try {
                // The whole form is passed along, so fields beyond the four naming the operation
                // reach the caller too.
                CallResult result = new WsTestCaller(request).invokeOpertion(f.getFirstValue("wsdlUrl"), f.getFirstValue("service"),
                        f.getFirstValue("port"), f.getFirstValue("operation"), f);
                actionData.put(ActionData.RESPONSE_DATA, new TestResultGenerator().generateTestResult(result));
            } catch (Exception e) {
                // Any exception from invoking or rendering goes to handleException, as in
                // TestConfigAction.
                handleException(actionData, e);
            }
            return actionData;
        }
    }

    /**
     * An earlier result of this session by its invoke id.
     */
    static class ResultAction extends AbstractAction {
        @Override
        public ActionData execute(ActionData actionData) {
            HttpServletRequest request = (HttpServletRequest) actionData.get(ActionData.REQUEST_HTTP_REQUEST);
            String id = (String) actionData.get("id");
            // A null result means the id is unknown and throws, so the mapper answers 500 with
            // error_invoke_result_not_found.
            CallResult result = new InvocationHistoryDaoSessionImpl(request).get(id);
            if (result == null) {
                throw new WSTestRuntimeException(new ErrorMsgBean(UserMessages.format("error_title"),
                        UserMessages.format("error_invoke_result_not_found", id)));
            }
            // The stored result is rendered on each request, with the same generator InvokeAction
            // uses.
            actionData.put(ActionData.RESPONSE_DATA, new TestResultGenerator().generateTestResult(result));
            return actionData;
        }
    }
}
