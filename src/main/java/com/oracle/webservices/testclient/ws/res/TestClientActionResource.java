/*
 * Exposes test-case export and import as POST calls. Each converts the posted form into a
 * KeyValuesMap, adds the servlet request to an ActionData and answers the RESPONSE_DATA entry of
 * ExportTestCaseAction or ImportTestCaseAction. The export id answered here is what
 * GenericResource's download takes, and the import id is what ws/testconfig accepts as import_id.
 */
package com.oracle.webservices.testclient.ws.res;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.ExportTestCaseAction;
import com.oracle.webservices.testclient.ws.action.ImportTestCaseAction;
import com.oracle.webservices.testclient.ws.util.RSDataHelper;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * The actions on a test case: export and import.
 */
@Path("action")
@Produces(MediaType.APPLICATION_XML)
public class TestClientActionResource {

    /**
     * Keeps the test of the posted form for download; answers the export id.
     */
    @POST
    @Path("export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Object export(MultivaluedMap<String, String> form, @Context HttpServletRequest request) {
        ActionData data = new ActionData();
        // The url-encoded fields reach the action as a KeyValuesMap, like every other form in
        // these resources.
        data.put(ActionData.REQUEST_FORM_DATA, RSDataHelper.getInstance().convertMultivaluedMap(form));
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return new ExportTestCaseAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    /**
     * Reads the uploaded test config (file field import_file); answers its import id and WSDL.
     */
    @POST
    @Path("import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Object importTest(FormDataMultiPart form, @Context HttpServletRequest request) {
        KeyValuesMap<String, String> formParams = RSDataHelper.getInstance().convertFormDataMultiPart(form, true);
        String file = formParams.getFirstValue("import_file");
        // Only null is checked, so the value is copied to import_file_name whenever the field is
        // present, even when it is empty.
        if (file != null) {
            formParams.addValue("import_file_name", file);
        }
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_FORM_DATA, formParams);
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return new ImportTestCaseAction().process(data).get(ActionData.RESPONSE_DATA);
    }
}
