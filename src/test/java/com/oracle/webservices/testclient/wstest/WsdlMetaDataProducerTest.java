package com.oracle.webservices.testclient.wstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.oracle.webservices.testclient.beans.ConnectionConfigBean;
import com.oracle.webservices.testclient.core.exception.BasicAuthException;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TOperation;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TPort;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TWsdlMetadata;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The WSDL metadata of a WSDL served on localhost, openly, behind basic authentication and behind
 * a redirect.
 */
public class WsdlMetaDataProducerTest {
    private static final String RESOURCE = "/wsdl/doc-nested-soap11.wsdl";
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/open/orders.wsdl", WsdlMetaDataProducerTest::serveWsdl);
        server.createContext("/auth/orders.wsdl", WsdlMetaDataProducerTest::serveWsdl)
                .setAuthenticator(new BasicAuthenticator("orders") {
                    @Override
                    public boolean checkCredentials(String user, String password) {
                        return "alice".equals(user) && "secret".equals(password);
                    }
                });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "/open/orders.wsdl");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private static void serveWsdl(HttpExchange ex) throws java.io.IOException {
        try (InputStream in = WsdlMetaDataProducerTest.class.getResourceAsStream(RESOURCE)) {
            byte[] body = in.readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static HttpServletRequest requestWithCredentials(String wsdlUrl, String user, String password) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        if (user != null) {
            ConnectionConfigBean ccb = new ConnectionConfigBean();
            ccb.setUserName(user);
            ccb.setPassword(password);
            HttpSession session = mock(HttpSession.class);
            when(session.getAttribute(ActionData.SESSION_CCB_MAP)).thenReturn(Collections.singletonMap(wsdlUrl, ccb));
            when(request.getSession(false)).thenReturn(session);
        }
        return request;
    }

    private static TWsdlMetadata metadata(String url, String user, String password) throws Exception {
        ConnectionConfigHolder holder = ConnectionConfigHelper.getConfig(url, requestWithCredentials(url, user, password));
        return new WsdlMetaDataProducer().retrieveWsdlMetadata(url, holder);
    }

    @Test
    public void listsServicePortAndOperationsWithInputsAndOutput() throws Exception {
        String url = base + "/open/orders.wsdl";
        TWsdlMetadata md = metadata(url, null, null);

        assertEquals(url, md.getWsdlURL());
        assertEquals(1, md.getService().size());
        TService service = md.getService().get(0);
        assertEquals("OrderService", service.getName());
        assertEquals("{http://example.com/orders}OrderService", service.getQName());
        assertEquals("Places orders and reports their status.", service.getDesc().get(0));
        TPort port = service.getPort().get(0);
        assertEquals("{http://example.com/orders}OrderPort", port.getQName());
        assertEquals(2, port.getOperation().size());
        TOperation place = port.getOperation().get(0);
        assertEquals("placeOrder", place.getName());
        assertEquals(1, place.getInput().size());
        assertEquals("placeOrder", place.getInput().get(0).getName());
        assertEquals("Input Parameter 1", place.getInput().get(0).getDesc());
        assertEquals("placeOrderResponse", place.getOutput().getName());
        assertEquals("Return Value", place.getOutput().getDesc());
        assertEquals("getOrderStatus", port.getOperation().get(1).getName());
        assertEquals("getOrderStatusResponse", port.getOperation().get(1).getOutput().getType());
    }

    @Test
    public void basicAuthNeedsCredentialsOfTheSession() throws Exception {
        String url = base + "/auth/orders.wsdl";
        for (String password : new String[] { null, "wrong" }) {
            try {
                metadata(url, password == null ? null : "alice", password);
                fail("no BasicAuthException");
            } catch (BasicAuthException e) {
                assertFalse(e.getReason().isEmpty());
            }
        }
        assertEquals("OrderService", metadata(url, "alice", "secret").getService().get(0).getName());
    }

    @Test
    public void createWsdlFollowsRedirectAndReadsFiles() throws Exception {
        QName service = new QName("http://example.com/orders", "OrderService");
        assertEquals(base + "/open/orders.wsdl", ProcessUtils.getInstance().createWsdl(base + "/moved").getDefinition()
                .getDocumentBaseURI());
        String file = new File(getClass().getResource(RESOURCE).toURI()).toURI().toString();
        assertTrue(ProcessUtils.getInstance().createWsdl(file).getDefinition().getServices().containsKey(service));
    }
}
