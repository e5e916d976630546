/*
 * Serves a test case kept by ExportTestCaseAction as a file download, under the export id that the
 * export call answered.
 */
package com.oracle.webservices.testclient.ws.res;

import com.oracle.webservices.testclient.ws.action.ExportTestCaseAction;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Plain downloads.
 */
@Path("generic")
public class GenericResource {

    /**
     * An exported test case as the XML file testcase_&lt;id&gt;.xml.
     */
    @GET
    @Path("download/{exportId}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response download(@PathParam("exportId") String exportId) {
        // Only the file name is cleaned: anything but letters, digits, underscore, dot and hyphen
        // becomes an underscore, e.g. a b/c gives testcase_a_b_c.xml, while the lookup uses the id
        // unchanged.
        return Response.ok(ExportTestCaseAction.getExportData(exportId), MediaType.APPLICATION_OCTET_STREAM)
                .header("Content-Disposition", "attachment; filename=\"testcase_" + exportId.replaceAll("[^\\w.-]", "_") + ".xml\"")
                .build();
    }
}
