/*
 * Parses a WSDL from the test resources and looks up one service and port twice, once by local
 * names and once by {namespace}local names, expecting the same identifier, endpoint and operation
 * data either way. A qualified service name from another namespace is expected to be refused with
 * IllegalArgumentException.
 */
package com.oracle.webservices.testclient.core.ws.wsdlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import org.junit.Test;

public class WsdlTest {

    @Test
    public void getWebServiceByLocalOrQualifiedNames() throws Exception {
        String url = getClass().getResource("/wsdl/doc-nested-soap11.wsdl").toString();
        Wsdl wsdl = new Wsdl(url);
        WebServiceInfo byLocal = wsdl.getWebService(new WebServiceId(url, "OrderService", "OrderPort"));
        WebServiceInfo byQName = wsdl.getWebService(new WebServiceId(url, "{http://example.com/orders}OrderService",
                "{http://example.com/orders}OrderPort"));

        assertEquals("http://localhost:8080/orders/OrderService", byLocal.getServiceLocation());
        assertEquals(byLocal.getWebServiceId(), byQName.getWebServiceId());
        WebServiceOperationInfo op = byQName.getOperation("placeOrder");
        assertEquals("http://example.com/orders/placeOrder", op.getSoapAction());
        assertFalse(op.isSoap12());
        assertFalse(op.isRpc());
        assertEquals(op.getId(), byLocal.getOperation("placeOrder").getId());
        try {
            wsdl.getWebService(new WebServiceId(url, "{urn:other}OrderService", "OrderPort"));
            // Reaching this line means the foreign-namespace name matched, so the always-false
            // assertion fails the test; the expected exception ends in the empty catch instead.
            assertTrue("a service in another namespace matched", false);
        } catch (IllegalArgumentException expected) {
        }
    }
}
