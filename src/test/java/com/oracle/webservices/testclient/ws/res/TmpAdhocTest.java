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
public class TmpAdhocTest {
    private static final File WSDL = new File("src/test/resources/wsdl/doc-nested-soap11.wsdl");
    private static File work;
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
        when(s.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
        doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1))).when(s).setAttribute(anyString(), any());
        HttpServletRequest req = mock(HttpServletRequest.class);
        when(req.getSession()).thenReturn(s);
        when(req.getSession(anyBoolean())).thenReturn(s);
        when(req.getContextPath()).thenReturn("/testclient");
        when(req.getHeaderNames()).thenReturn(Collections.emptyEnumeration());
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
        if (type != null) {
            r.getHeaders().putSingle("Content-Type", type);
            r.setEntityStream(new ByteArrayInputStream(entity));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ContainerResponse resp = app.apply(r, out).get();
        body = out.toString("UTF-8"); System.out.println("### " + method + " " + path + " -> " + resp.getStatus() + " " + resp.getHeaders() + "\n" + body);
        for (NewCookie c : resp.getCookies().values()) {
            if (c.getMaxAge() == 0) cookies.remove(c.getName());
            else cookies.put(c.getName(), new Cookie(c.getName(), c.getValue()));
        }
        return resp;
    }

    private ContainerResponse form(String path, String form) throws Exception {
        return call("POST", path, "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
    }

    private ContainerResponse upload(String path, byte[] file) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(("--BB\r\nContent-Disposition: form-data; name=\"import_file\"; filename=\"t.xml\"\r\n"
                + "Content-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
        b.write(file);
        b.write("\r\n--BB--\r\n".getBytes("UTF-8"));
        return call("POST", path, "multipart/form-data; boundary=BB", b.toByteArray());
    }

    private String find(String regex) {
        Matcher m = Pattern.compile(regex).matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String part(String n, String v) { return "--BB\r\nContent-Disposition: form-data; name=\"" + n + "\"\r\n\r\n" + v + "\r\n"; }
    @Test
    public void adhoc() throws Exception {
        call("GET", "setting/list", null, null);
        call("GET", "setting/options/general", null, null);
        form("setting/save", "setting_id=general&BasicConfigOptions.proxyHost=localhost&BasicConfigOptions.proxyPort=3128");
        call("GET", "setting/options/general", null, null);
        byte[] data = Files.readAllBytes(new File("/tmp/k.jks").toPath());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write((part("ks_edit_mode", "false") + part("ks_id", "") + part("currentTimeValue", "777") + part("ks_name", "mine") + part("ks_password", "pw1234")
          + "--BB\r\nContent-Disposition: form-data; name=\"ks_file\"; filename=\"k.jks\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
        b.write(data); b.write("\r\n--BB--\r\n".getBytes());
        call("POST", "setting/keystore/edit", "multipart/form-data; boundary=BB", b.toByteArray());
        System.out.println(java.util.Arrays.toString(new File(work, "config/keystore").list()));
        call("GET", "setting/keystore/list", null, null);
        call("GET", "setting/keystore/alias/777", null, null);
        call("POST", "setting/keystore/edit", "multipart/form-data; boundary=BB", (part("ks_edit_mode", "true") + part("ks_id", "777") + part("ks_name", "renamed") + "--BB--\r\n").getBytes());
        call("POST", "setting/keystore/remove/777", null, null);
        System.out.println(java.util.Arrays.toString(new File(work, "config/keystore").list()));
        call("GET", "ws/history", null, null);
        form("ws/inputswitch", "wsdlUrl=" + enc(WSDL.toURI().toString()) + "&service=OrderService&port=OrderPort&operation=getOrderStatus&current_input_ui=bogus");
        form("ws/inputswitch", "wsdlUrl=" + enc(WSDL.toURI().toString()) + "&service=OrderService&port=OrderPort&operation=getOrderStatus&current_input_ui=form_entry&orderId=XX9");
        form("ws/invoke", "wsdlUrl=" + enc(WSDL.toURI().toString()) + "&service=OrderService&port=OrderPort&operation=getOrderStatus&raw_msg=" + enc("<x/>"));
        call("GET", "ws/history", null, null);
        call("GET", "wsdl/metadata?wsdlUrl=" + enc("file:/nonexistent/x.wsdl"), null, null);
        call("GET", "wsdl/metadata?wsdlUrl=" + enc(new File("pom.xml").toURI().toString()), null, null);
    }
}

