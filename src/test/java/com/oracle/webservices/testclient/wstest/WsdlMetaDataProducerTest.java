/*
 * Reads WSDL metadata from the classpath WSDL, served by an in-process HttpServer that starts once
 * for the class. /moved302 and /moved307 on the same server redirect to that WSDL.
 * WsdlMetaDataProducer is given the ConnectionConfigHolder that ConnectionConfigHelper returns for
 * the URL, with a mocked request. ProcessUtils.createWsdl is checked for following redirects and
 * reading file URLs. One test starts its own HttpsServer with a freshly generated self-signed key,
 * to check that a certificate the JVM does not trust stops the read.
 */
package com.oracle.webservices.testclient.wstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;

import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TOperation;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TPort;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TWsdlMetadata;
import com.oracle.webservices.testclient.setting.FileUtils;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertPathBuilderException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The WSDL metadata of a WSDL served on localhost, openly, behind a redirect and over HTTPS.
 */
public class WsdlMetaDataProducerTest {
    private static final String RESOURCE = "/wsdl/doc-nested-soap11.wsdl";
    /**
     * Static and shared by all tests; started before the first test and stopped after the last.
     */
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/open/orders.wsdl", WsdlMetaDataProducerTest::serveWsdl);
        // Each iteration's code is captured by its own handler, so /moved302 answers 302 and
        // /moved307 answers 307.
        for (int code : new int[] { 302, 307 }) {
            server.createContext("/moved" + code, ex -> {
                // A relative Location, resolved by the client against the requested URL.
                ex.getResponseHeaders().add("Location", "/open/orders.wsdl");
                // -1 sends the redirect with no body.
                ex.sendResponseHeaders(code, -1);
                ex.close();
            });
        }
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private static void serveWsdl(HttpExchange ex) throws java.io.IOException {
        try (InputStream in = WsdlMetaDataProducerTest.class.getResourceAsStream(RESOURCE)) {
            // Reads the whole resource; a missing resource leaves in null and the handler throws.
            byte[] body = in.readAllBytes();
            // The exact body length is sent as Content-Length before the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static TWsdlMetadata metadata(String url) throws Exception {
        // The mocked request carries no stubbed session data.
        ConnectionConfigHolder holder = ConnectionConfigHelper.getConfig(url, mock(HttpServletRequest.class));
        return new WsdlMetaDataProducer().retrieveWsdlMetadata(url, holder);
    }

    @Test
    public void listsServicePortAndOperationsWithInputsAndOutput() throws Exception {
        String url = base + "/open/orders.wsdl";
        TWsdlMetadata md = metadata(url);

        // The metadata records the URL exactly as requested.
        assertEquals(url, md.getWsdlURL());
        assertEquals(1, md.getService().size());
        TService service = md.getService().get(0);
        assertEquals("OrderService", service.getName());
        assertEquals("{http://example.com/orders}OrderService", service.getQName());
        assertEquals("Places orders and reports their status.", service.getDesc().get(0));
        TPort port = service.getPort().get(0);
        assertEquals("{http://example.com/orders}OrderPort", port.getQName());
        assertEquals(2, port.getOperation().size());
        // Operations come in WSDL order: placeOrder first, then getOrderStatus.
        TOperation place = port.getOperation().get(0);
        assertEquals("placeOrder", place.getName());
        assertEquals(1, place.getInput().size());
        assertEquals("placeOrder", place.getInput().get(0).getName());
        // Parts with no documentation get generated descriptions such as "Input Parameter 1" and
        // "Return Value".
        assertEquals("Input Parameter 1", place.getInput().get(0).getDesc());
        assertEquals("placeOrderResponse", place.getOutput().getName());
        assertEquals("Return Value", place.getOutput().getDesc());
        assertEquals("getOrderStatus", port.getOperation().get(1).getName());
        assertEquals("getOrderStatusResponse", port.getOperation().get(1).getOutput().getType());
    }

    @Test
    public void httpsWsdlOfAnUntrustedServerIsRefused() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        File ks = new File(dir, "server.p12");
        // The running JDK's keytool writes an EC key pair with a self-signed certificate for
        // localhost, CN and SAN both, into a new PKCS12 file; its output is discarded.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                "-storepass", "secret", "-alias", "s", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keyalg", "EC")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A nonzero exit code means no keystore was written.
        assertEquals(0, p.waitFor());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The keystore type is detected from the file; the same password opens the store and the
        // key.
        kmf.init(KeyStore.getInstance(ks, "secret".toCharArray()), "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and randomness select the defaults; the server only needs its key to
        // present.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/orders.wsdl", WsdlMetaDataProducerTest::serveWsdl);
        https.start();
        try {
            // The self-signed certificate is not in the client's default trust store, so the
            // handshake must fail.
            metadata("https://localhost:" + https.getAddress().getPort() + "/orders.wsdl");
            fail("the server's certificate was trusted");
        } catch (RuntimeException expected) {
            Throwable t = expected;
            while (t.getCause() != null) t = t.getCause();
            assertTrue(t.toString(), t instanceof CertPathBuilderException);
        } finally {
            // The server is stopped and the key directory deleted even when an assertion fails.
            https.stop(0);
            FileUtils.delete(dir);
        }
    }

    @Test
    public void createWsdlFollowsRedirectAndReadsFiles() throws Exception {
        QName service = new QName("http://example.com/orders", "OrderService");
        for (int code : new int[] { 302, 307 }) {
            // For both redirect codes the loaded definition's base URI is the final URL, not the
            // one requested.
            assertEquals(base + "/open/orders.wsdl", ProcessUtils.getInstance().createWsdl(base + "/moved" + code)
                    .getDefinition().getDocumentBaseURI());
        }
        // file: URI of the same WSDL, to show that createWsdl also reads local files.
        String file = new File(getClass().getResource(RESOURCE).toURI()).toURI().toString();
        assertTrue(ProcessUtils.getInstance().createWsdl(file).getDefinition().getServices().containsKey(service));
    }
}
