/*
 * Runs the REST application in memory through a Jersey ApplicationHandler, with the request mock
 * bound for injection by an AbstractBinder. call keeps a cookie map in step with each response, so
 * state such as an opened WSDL carries from one call to the next within a test. A class-wide
 * temporary directory is set as the work directory through a system property and deleted after the
 * class.
 */
package com.oracle.webservices.testclient.ws.res;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.setting.FileUtils;
import com.oracle.webservices.testclient.ws.TestPageRestApp;
import com.oracle.webservices.testclient.ws.action.RemovePreviousWsdlAction;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.NewCookie;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ContainerResponse;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST application in memory (its exception mapper and XML writers included), with a mocked
 * servlet request whose session is a map and whose cookies are those the responses set.
 */
public class RestResourcesTest {
    /**
     * Relative to the working directory, so the tests expect to run from the project root.
     */
    private static final File WSDL = new File("src/test/resources/wsdl/doc-nested-soap11.wsdl");
    private static File work;
    /**
     * Instance fields, so each test starts with an empty session and no cookies.
     */
    private final Map<String, Object> session = new HashMap<String, Object>();
    private Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
    private ApplicationHandler app;
    private String body;

    @BeforeClass
    public static void workDir() throws Exception {
        work = Files.createTempDirectory("rest").toFile();
        System.setProperty("oracle.ws.testclient.workdir", work.getPath());
    }

    @AfterClass
    public static void clean() {
        FileUtils.delete(work);
    }

    @Before
    public void setUp() {
        HttpSession s = mock(HttpSession.class);
        // Both answers go to the session map, so attributes set during one call are read back in
        // the next.
        when(s.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
        doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1))).when(s).setAttribute(anyString(), any());
        HttpServletRequest req = mock(HttpServletRequest.class);
        when(req.getSession()).thenReturn(s);
        when(req.getSession(anyBoolean())).thenReturn(s);
        when(req.getContextPath()).thenReturn("/testclient");
        when(req.getHeaderNames()).thenReturn(Collections.emptyEnumeration());
        // Answered lazily, so every call sees the cookies current at that time.
        when(req.getCookies()).thenAnswer(i -> cookies.values().toArray(new Cookie[0]));
        app = new ApplicationHandler(ResourceConfig.forApplication(new TestPageRestApp()).register(new AbstractBinder() {
            protected void configure() {
                bind(req).to(HttpServletRequest.class);
            }
        }));
    }

    private ContainerResponse call(String method, String path, String type, byte[] entity) throws Exception {
        ContainerRequest r = new ContainerRequest(URI.create("http://localhost/rest/"), URI.create("http://localhost/rest/" + path),
                method, null, new MapPropertiesDelegate(), null);
        // Only calls with a content type carry a body; GET calls pass null for both.
        if (type != null) {
            r.getHeaders().putSingle("Content-Type", type);
            r.setEntityStream(new ByteArrayInputStream(entity));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // get waits for completion, so body holds the whole entity written to out.
        ContainerResponse resp = app.apply(r, out).get();
        body = out.toString("UTF-8");
        for (NewCookie c : resp.getCookies().values()) {
            // A max age of 0 marks a cookie being removed, so it leaves the map.
            if (c.getMaxAge() == 0) cookies.remove(c.getName());
            else cookies.put(c.getName(), new Cookie(c.getName(), c.getValue()));
        }
        return resp;
    }

    private ContainerResponse form(String path, String form) throws Exception {
        return call("POST", path, "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
    }

    /**
     * Extra fields come first, each a part with the same file name t.xml and the content other;
     * then the import_file part carries the given bytes. The boundary BB is the one named in the
     * content type, and --BB-- closes the body.
     */
    private ContainerResponse upload(String path, byte[] file, String... otherFileFields) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String field : otherFileFields) {
            b.write(("--BB\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"t.xml\"\r\n\r\nother\r\n").getBytes("UTF-8"));
        }
        b.write(("--BB\r\nContent-Disposition: form-data; name=\"import_file\"; filename=\"t.xml\"\r\n"
                + "Content-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
        b.write(file);
        b.write("\r\n--BB--\r\n".getBytes("UTF-8"));
        return call("POST", path, "multipart/form-data; boundary=BB", b.toByteArray());
    }

    /**
     * Fails with the whole body as the message when nothing matches; only the first match is
     * returned.
     */
    private String find(String regex) {
        Matcher m = Pattern.compile(regex).matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void editedTestIsExportedDownloadedAndImported() throws Exception {
        // Exports placeOrder as a form entry with order_id set; the response XML is expected to
        // carry the export id.
        form("action/export", "wsdlUrl=" + enc(WSDL.toURI().toString()) + "&service=OrderService&port=OrderPort"
                + "&operation=placeOrder&current_input_ui=form_entry&order_id=ORD-42");
        String exportId = find("<id>(\\w+)</id>");

        // The download is expected to be named after the export id, and its bytes become the file
        // imported next.
        ContainerResponse r = call("GET", "generic/download/" + exportId, null, null);
        assertTrue(r.getHeaderString("Content-Disposition").contains("testcase_" + exportId + ".xml"));
        byte[] file = body.getBytes("UTF-8");

        // a file of the same name in another field is kept apart
        assertEquals(200, upload("action/import", file, "second").getStatus());
        String importId = find("<id>(\\w+)</id>");
        assertTrue(body, body.contains(WSDL.toURI().toString()));

        // The imported test config is expected to keep both the operation and the order_id value.
        assertEquals(200, call("GET", "ws/testconfig?import_id=" + importId, null, null).getStatus());
        assertTrue(body, body.contains("placeOrder"));
        assertTrue(body, body.matches("(?s).*order_id.*ORD-42.*"));
    }

    @Test
    public void errorsAnswer500WithTheirErrorMsgBean() throws Exception {
        // Non-test content fails the import with 500 and the XML error bean as the body.
        assertEquals(500, upload("action/import", "not a test".getBytes()).getStatus());
        assertTrue(body, body.contains("<errorMsgBean>"));
        assertTrue(body, body.contains(UserMessages.format("error_while_importing_test")));

        assertEquals(500, call("GET", "ws/testconfig?import_id=404", null, null).getStatus());
        assertTrue(body, body.contains(UserMessages.format("error_import_id_not_found", "404")));
        assertEquals(500, call("GET", "ws/result/404", null, null).getStatus());
        assertTrue(body, body.contains(UserMessages.format("error_invoke_result_not_found", "404")));
    }

    @Test
    public void openedWsdlIsListedAndRemoved() throws Exception {
        String url = WSDL.toURI().toString();
        assertEquals(200, call("GET", "wsdl/metadata?wsdlUrl=" + enc(url), null, null).getStatus());
        assertTrue(body, body.contains("placeOrder"));
        // Opening the WSDL is expected to set exactly one cookie, which later calls send back.
        assertEquals(1, cookies.size());

        call("GET", "wsdl/previous", null, null);
        assertEquals(RemovePreviousWsdlAction.LIST_TYPE_HISTORY, find("<Type>(\\w+)</Type>"));
        assertEquals("OrderService", find("<service>(\\w+)</service>"));
        assertEquals(url, find("<url>([^<]+)</url>"));

        // Removal is expected to expire that cookie, so the cookie map empties and the list has no
        // Wsdl entry.
        assertEquals(200, call("POST", "wsdl/previous/remove?wsdlUrl=" + enc(url), null, null).getStatus());
        assertTrue(cookies.isEmpty());
        call("GET", "wsdl/previous", null, null);
        assertFalse(body, body.contains("<Wsdl>"));
    }

    @Test
    public void wsdlBehindBasicAuthAsksForCredentialsThenOpens() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL;
        // the context serves the WSDL file only after basic authentication succeeds.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] wsdl = Files.readAllBytes(WSDL.toPath());
        server.createContext("/ws", x -> {
            x.sendResponseHeaders(200, wsdl.length);
            x.getResponseBody().write(wsdl);
            x.close();
        }).setAuthenticator(new BasicAuthenticator("tc") {
            public boolean checkCredentials(String u, String p) {
                return "ann".equals(u) && "secret".equals(p);
            }
        });
        server.start();
        try {
            String url = enc("http://127.0.0.1:" + server.getAddress().getPort() + "/ws?wsdl");
            // Without stored credentials the call still answers 200, but the body carries an error
            // description and no cookie is set.
            assertEquals(200, call("GET", "wsdl/metadata?wsdlUrl=" + url, null, null).getStatus());
            find("<errorMsgBean>.*<desc>([^<]+)</desc>");
            assertTrue(cookies.isEmpty());

            // Credentials are accepted with 204 whether they are right or not; only the right ones
            // let the next fetch parse the WSDL.
            assertEquals(204, form("wsdl/credentials", "wsdlUrl=" + url + "&basicauth_username=ann&basicauth_password=wrong").getStatus());
            assertEquals(200, call("GET", "wsdl/metadata?wsdlUrl=" + url, null, null).getStatus());
            find("<errorMsgBean>.*<desc>([^<]+)</desc>");

            assertEquals(204, form("wsdl/credentials", "wsdlUrl=" + url + "&basicauth_username=ann&basicauth_password=secret").getStatus());
            assertEquals(200, call("GET", "wsdl/metadata?wsdlUrl=" + url, null, null).getStatus());
            assertTrue(body, body.contains("placeOrder"));
        } finally {
            // Runs however the test ends and releases the port at once.
            server.stop(0);
        }
    }
}
