/*
 * Turns each WSTestRuntimeException a resource throws into an HTTP 500 response whose XML body is
 * an ErrorMsgBean, and JAX-RS finds this mapper through @Provider.
 */
package com.oracle.webservices.testclient.ws.provider;

import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Every WSTestRuntimeException reaches the page as its ErrorMsgBean, or as one made from its
 * message when it carries none.
 */
@Provider
public class WSTestRuntimeExceptionMapper implements ExceptionMapper<WSTestRuntimeException> {

    public Response toResponse(WSTestRuntimeException e) {
        ErrorMsgBean emb = e.getErrorMsgBean();
        if (emb == null) {
            // The cause's message is preferred, falling back to toString, e.g. a
            // NullPointerException with no message shows as java.lang.NullPointerException.
            Throwable t = e.getCause() != null ? e.getCause() : e;
            String desc = t.getMessage() != null ? t.getMessage() : t.toString();
            emb = new ErrorMsgBean(UserMessages.format("error_title"), desc);
        }
        // The status is 500 for every mapped exception, whatever bean it carries.
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(emb).type(MediaType.APPLICATION_XML).build();
    }
}
