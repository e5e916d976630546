/*
 * Checks how begin treats the WSDL URL parameter: a path starting with a slash is completed from
 * the request and percent-encoded, and an unknown scheme leads to the parse-failure forward with a
 * MalformedURLException stored as the error.
 */
package com.oracle.webservices.testclient.web;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class ProcessorTest {

    /**
     * The request answers only the WSDL URL parameter and the scheme, server name and port used to
     * complete a relative URL.
     */
    private static HttpServletRequest request(String wsdlUrl) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getParameter(Constants.HTTP_PARAMETER_WSDL_URL)).thenReturn(wsdlUrl);
        when(request.getScheme()).thenReturn("http");
        when(request.getServerName()).thenReturn("localhost");
        when(request.getServerPort()).thenReturn(8080);
        return request;
    }

    @Test
    public void beginPrefixesRelativeUrlAndRejectsMalformedOne() {
        HttpServletRequest request = request("/testclient/wsdl/a b.wsdl");
        Forward f = new Processor(request, mock(HttpServletResponse.class)).begin();
        assertEquals(new Forward(Constants.FORWARD_SHOW_WS).toString(), f.toString());
        // Worked case: http, localhost and 8080 are joined in front of the path, and the space in
        // the file name becomes %20.
        verify(request).setAttribute(Constants.HTTP_PARAMETER_WSDL_URL, "http://localhost:8080/testclient/wsdl/a%20b.wsdl");

        request = request("foo://bar");
        f = new Processor(request, mock(HttpServletResponse.class)).begin();
        assertEquals(new Forward(Constants.FORWARD_WSDLPARSEFAILED).toString(), f.toString());
        verify(request).setAttribute(eq("error"), any(MalformedURLException.class));
    }
}
