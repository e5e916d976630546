/*
 * Runs WsTestCaller end to end against real local endpoints: either an EchoProvider published
 * through JAX-WS Endpoint, or a bare HttpServer. Each call gets a copy of the WSDL whose address
 * is rewritten to that endpoint, and a mocked servlet request whose session is backed by a
 * HashMap. Each CallResult goes through TestResultGenerator, and the tests check the TTestResult
 * state and its REQUEST, RESPONSE and ERROR messages. JUnit builds a new instance per test, so
 * each test starts with an empty session, while all calls within one test share it. stop shuts
 * down whichever endpoint or server the test started.
 */
package com.oracle.webservices.testclient.wstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.oracle.webservices.testclient.core.jaxb.po.testresult.TMessage;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TOutput;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TResult;
import com.oracle.webservices.testclient.core.jaxb.po.testresult.TTestResult;
import com.oracle.webservices.testclient.core.util.KeyValuesMapImpl;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.WebConfigs2FeatureConfigsFactory;
import com.oracle.webservices.testclient.core.ws.cdf.config.feature.WSSFeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WSSConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WebConfigs;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.TestHistoryAction;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.soap.SOAPBinding;

import org.junit.After;
import org.junit.Test;

public class WsTestCallerTest {
	private static final String ORDERS = "{http://example.com/orders}";
	private static final String S11 = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * The order id replaces %s and is the body's only text, so the echo provider answers with
	 * exactly that id, e.g. "A-17".
	 */
	private static final String ORDER_BODY = "<o:getOrderStatus xmlns:o=\"http://example.com/orders\"><o:orderId>%s</o:orderId></o:getOrderStatus>";
	private Endpoint endpoint;
	private HttpServer server;
	/**
	 * Shared by every call within a test, so session attributes written by one call are visible to
	 * later calls.
	 */
	private final HttpServletRequest request = mockRequest();

	/** Answers each request with its body's text, or with a (SOAP 1.1) fault when that text is "boom". */
	@WebServiceProvider
	@ServiceMode(Service.Mode.MESSAGE)
	public static class EchoProvider implements Provider<SOAPMessage> {
		/**
		 * MessageFactory protocol for the reply; publish passes one that matches the binding id.
		 */
		private final String protocol;

		EchoProvider(String protocol) {
			this.protocol = protocol;
		}

		public SOAPMessage invoke(SOAPMessage req) {
			try {
				// getTextContent joins all text under the body; trim drops surrounding whitespace
				// so "boom" is matched exactly.
				String text = req.getSOAPBody().getTextContent().trim();
				SOAPMessage res = MessageFactory.newInstance(protocol).createMessage();
				if (text.equals("boom")) {
					// The fault code is in the SOAP 1.1 envelope namespace; the tests only publish
					// with the SOAP 1.1 protocol.
					res.getSOAPBody().addFault(new QName(S11, "Server"), "it went boom");
				} else {
					res.getSOAPBody().addChildElement("echoed", "e", "urn:echo").addTextNode(text);
				}
				return res;
			} catch (Exception e) {
				// Provider.invoke cannot throw checked exceptions, so SOAP errors are wrapped.
				throw new RuntimeException(e);
			}
		}
	}

	@After
	public void stop() {
		// Each test starts at most one of these, so both are null-checked.
		if (endpoint != null) endpoint.stop();
		if (server != null) server.stop(0);
	}

	private static HttpServletRequest mockRequest() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		Map<String, Object> attributes = new HashMap<String, Object>();
		// Session attributes are routed to a HashMap so a value the code stores with setAttribute
		// is returned by a later getAttribute.
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(request.getSession()).thenReturn(session);
		// Both getSession overloads return the same session, so code using either sees the same
		// attributes.
		when(request.getSession(anyBoolean())).thenReturn(session);
		// An empty enumeration lets code that copies incoming headers iterate without a null.
		when(request.getHeaderNames()).thenReturn(Collections.emptyEnumeration());
		return request;
	}

	private static String freeAddress(String path) throws Exception {
		// Port 0 makes the OS pick a free port; the socket is closed again, so the port is free
		// for publish, or nothing listens on it at all.
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://localhost:" + s.getLocalPort() + path;
		}
	}

	String publish(String bindingId, String protocol) throws Exception {
		String address = freeAddress("/echo");
		// publish stores the endpoint in the field so stop can shut it down after the test.
		endpoint = Endpoint.create(bindingId, new EchoProvider(protocol));
		endpoint.publish(address);
		return address;
	}

	/** The model helper's WSDL, with its soap:address pointing at the given address. */
	private static String wsdlFor(String resource, String address) throws Exception {
		// Loads the WSDL from the classpath under /wsdl/ as UTF-8.
		String wsdl = new String(Files.readAllBytes(new File(WsTestCallerTest.class.getResource("/wsdl/" + resource).toURI()).toPath()), "UTF-8");
		File f = File.createTempFile("invoke", ".wsdl");
		// The copy is removed when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), wsdl.replaceAll("http://localhost:8080/[^\"]*", address).getBytes("UTF-8"));
		return f.toURI().toString();
	}

	CallResult invokeOrderStatus(String address, String orderId, String... fields) throws Exception {
		// Each call writes a new temporary WSDL file, so each call passes a different wsdlUrl.
		String wsdl = wsdlFor("doc-nested-soap11.wsdl", address);
		KeyValuesMapImpl<String, String> form = new KeyValuesMapImpl<String, String>();
		form.addValue("wsdlUrl", wsdl);
		form.addValue("raw_msg", "<soap:Envelope xmlns:soap=\"" + S11 + "\"><soap:Header/><soap:Body>"
				+ String.format(ORDER_BODY, orderId) + "</soap:Body></soap:Envelope>");
		// fields are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			form.addValue(fields[i], fields[i + 1]);
		}
		// credentials given for the WSDL, as its credentials form stores them
		if (form.getFirstValue("basicauth_username") != null) {
			ConnectionConfigHelper.store(form, request);
		}
		// Service and port go in as QName strings, the operation as a local name; the raw_msg
		// envelope is the request sent.
		return new WsTestCaller(request).invokeOpertion(wsdl,
				ORDERS + "OrderService", ORDERS + "OrderPort", "getOrderStatus", form);
	}

	/** The messages of one content type (REQUEST, RESPONSE, ERROR), joined. */
	static String messages(TTestResult r, String contentType) {
		StringBuilder sb = new StringBuilder();
		for (TResult res : r.getResultInfo().getResult()) {
			// Concatenates the content of every result whose id matches; returns "" when none
			// does.
			if (res.getId().equals(contentType)) {
				for (TOutput o : res.getMessages()) {
					for (TMessage m : o.getMessage()) {
						sb.append(m.getContent());
					}
				}
			}
		}
		return sb.toString();
	}

	static TTestResult generate(CallResult result) {
		return new TestResultGenerator().generateTestResult(result);
	}

	@Test
	public void responseAppearsBesideTheRequest() throws Exception {
		TTestResult r = generate(invokeOrderStatus(publish(SOAPBinding.SOAP11HTTP_BINDING, SOAPConstants.SOAP_1_1_PROTOCOL), "A-17"));
		assertEquals("true", r.getResultInfo().getState());
		assertTrue(messages(r, "REQUEST"), messages(r, "REQUEST").contains("<o:orderId>A-17</o:orderId>"));
		// (?s) lets . span lines; the echoed element must start a new indented line, so the
		// response is pretty-printed.
		assertTrue(messages(r, "RESPONSE"), messages(r, "RESPONSE").matches("(?s).*\n\\s+<e:echoed xmlns:e=\"urn:echo\">A-17</e:echoed>.*"));
	}

	@Test
	public void soapFaultAppearsAsTheResponseWithTheFailure() throws Exception {
		// "boom" makes the provider answer with a fault.
		TTestResult r = generate(invokeOrderStatus(publish(SOAPBinding.SOAP11HTTP_BINDING, SOAPConstants.SOAP_1_1_PROTOCOL), "boom"));
		assertEquals("false", r.getResultInfo().getState());
		assertTrue(messages(r, "RESPONSE").contains("<faultstring>it went boom</faultstring>"));
		assertTrue(messages(r, "ERROR").contains("SOAPFaultException: Client received SOAP Fault from server: it went boom"));
	}

	@Test
	public void endpointDownGivesTheStackTrace() throws Exception {
		// Nothing listens on the fresh port, so the connection is refused.
		TTestResult r = generate(invokeOrderStatus(freeAddress("/down"), "A-1"));
		assertEquals("false", r.getResultInfo().getState());
		assertTrue(messages(r, "ERROR"), messages(r, "ERROR").contains("java.net.ConnectException"));
		// "\tat " lines show that the whole stack trace is kept, not just the message.
		assertTrue(messages(r, "ERROR").contains("\tat "));
	}

	@Test
	public void basicAuthEndpointGetsTheWsdlsCredentialsOtherwise401GivesUnauthorized() throws Exception {
		// Canned reply; the handler sends it whatever the request body is.
		byte[] answer = ("<s:Envelope xmlns:s=\"" + S11 + "\"><s:Body><e:echoed xmlns:e=\"urn:echo\">8</e:echoed></s:Body></s:Envelope>").getBytes("UTF-8");
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			// Only the exact Basic header built from the expected username and password is
			// accepted; a missing or different header falls through to 401.
			if (("Basic " + Base64.getEncoder().encodeToString("ann:pw1".getBytes())).equals(x.getRequestHeaders().getFirst("Authorization"))) {
				x.getResponseHeaders().add("Content-Type", "text/xml");
				x.sendResponseHeaders(200, answer.length);
				x.getResponseBody().write(answer);
			} else {
				x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ws\"");
				// A length of -1 sends the 401 with no body.
				x.sendResponseHeaders(401, -1);
			}
			x.close();
		});
		server.start();
		// The "/" context catches every path, so /secured reaches the handler.
		String address = "http://localhost:" + server.getAddress().getPort() + "/secured";
		TTestResult r = generate(invokeOrderStatus(address, "A-1", "basicauth_username", "ann", "basicauth_password", "pw1"));
		assertEquals("true", r.getResultInfo().getState());
		assertTrue(messages(r, "RESPONSE").contains(">8</e:echoed>"));
		// Two refusals: no credentials at all, then a wrong password; both must throw rather than
		// return a result.
		for (String[] credentials : new String[][] { {}, { "basicauth_username", "ann", "basicauth_password", "wrong" } }) {
			try {
				invokeOrderStatus(address, "A-1", credentials);
				// Reached only if the call returned normally.
				fail();
			} catch (WSTestRuntimeException e) {
				assertEquals(UserMessages.format("unauthorized"), e.getErrorMsgBean().getTitle());
			}
		}
	}

	@Test
	public void wsSecurityUserNameGoesIntoTheRequestSent() throws Exception {
		// Enabling WSSConfig with these fields makes the caller add a UsernameToken header to the
		// outgoing message.
		TTestResult r = generate(invokeOrderStatus(publish(SOAPBinding.SOAP11HTTP_BINDING, SOAPConstants.SOAP_1_1_PROTOCOL), "A-2",
				"WSSConfig.enabled", "on", "WSSConfig.configType", "All", "WSSConfig.userName", "alice", "WSSConfig.password", "s3cret"));
		String req = messages(r, "REQUEST");
		assertEquals("true", r.getResultInfo().getState());
		assertTrue(req, req.contains("<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"));
		// The Password Type must end in #PasswordText, so the password is sent as plain text.
		assertTrue(req.matches("(?s).*<wsse:UsernameToken>\\s*<wsse:Username>alice</wsse:Username>\\s*<wsse:Password Type=\"[^\"]*#PasswordText\">s3cret</wsse:Password>.*"));
	}

	@Test
	public void historyListsTheInvocations() throws Exception {
		String address = publish(SOAPBinding.SOAP11HTTP_BINDING, SOAPConstants.SOAP_1_1_PROTOCOL);
		// Both calls use the same request, so the session history records both, in call order.
		CallResult ok = invokeOrderStatus(address, "A-3");
		CallResult failed = invokeOrderStatus(address, "boom");
		ActionData ad = new ActionData();
		ad.put(ActionData.REQUEST_HTTP_REQUEST, request);
		// TestHistoryAction reads the history through the request's session.
		TestHistoryAction.History h = (TestHistoryAction.History) new TestHistoryAction().process(ad).get(ActionData.RESPONSE_DATA);
		assertEquals(2, h.getInvoke().size());
		assertEquals(ok.getId(), h.getInvoke().get(0).getId());
		assertEquals("OrderService/OrderPort/getOrderStatus/success", h.getInvoke().get(0).getService() + "/"
				+ h.getInvoke().get(0).getPort() + "/" + h.getInvoke().get(0).getOperation() + "/" + h.getInvoke().get(0).getState());
		// The fault call is recorded with state "fail".
		assertEquals(failed.getId() + " fail", h.getInvoke().get(1).getId() + " " + h.getInvoke().get(1).getState());
		// The session DAO returns the stored CallResult for its id.
		assertEquals(failed, new InvocationHistoryDaoSessionImpl(request).get(failed.getId()));
	}

	@Test
	public void bindMarksChangedConfigsWhichMergeKeeps() {
		KeyValuesMapImpl<String, String> form = new KeyValuesMapImpl<String, String>();
		// An empty value does not count as a change, so binding it leaves the config unmodified.
		form.addValue("WSSConfig.userName", "");
		WebConfigs endpoint = WebConfigs.newInstances(), operation = WebConfigs.newInstances();
		endpoint.getConfig(WSSConfig.class).bind(form);
		assertFalse(endpoint.getConfig(WSSConfig.class).isModified());
		form.addValue("WSSConfig.enabled", "true");
		// put replaces the value list, where addValue would add a second value.
		form.put("WSSConfig.userName", Collections.singletonList("bob"));
		operation.getConfig(WSSConfig.class).bind(form);
		// The merge keeps the operation's modified config over the endpoint's untouched one.
		WSSConfig merged = WebConfigs.merge(endpoint, operation).getConfig(WSSConfig.class);
		assertTrue(merged.isModified() && merged.isEnabled());
		assertEquals("bob", merged.getUserName());
		// Only the modified config produces a WSSFeatureConfig; the unmodified endpoint config
		// produces none, so null.
		assertNotNull(WebConfigs2FeatureConfigsFactory.webConfigs2FeatureConfigs(operation).get(WSSFeatureConfig.class));
		assertNull(WebConfigs2FeatureConfigsFactory.webConfigs2FeatureConfigs(endpoint).get(WSSFeatureConfig.class));
	}
}
