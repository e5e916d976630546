/*
 * Checks WsTestConfigHelper and InputSwitchAction against doc-nested-soap11.wsdl from the
 * classpath. A generated TTestConfig holds the service tree and the input parameters. Nested
 * parameters are named by joining path steps with underscores. It also holds a sample SOAP
 * envelope and feature configs such as WSSConfig. mergeChanges and the input switch copy posted
 * form fields into that config. The switch tests post the test page's form as ActionData and check
 * that values move in both directions between the form fields and the raw envelope.
 */
package com.oracle.webservices.testclient.wstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TFeature;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMapImpl;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.InputSwitchAction;

import java.io.StringReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class WsTestConfigHelperTest {
	private static final String DOC = "doc-nested-soap11.wsdl";

	private static String url(String wsdl) {
		// Classpath URL of the WSDL, used as the wsdlUrl form value.
		return WsTestConfigHelperTest.class.getResource("/wsdl/" + wsdl).toString();
	}

	/** Posts the test page's form to the input switch. */
	private static TTestConfig switchInput(String wsdl, String service, String port, String op, String ui, String... fields) {
		KeyValuesMapImpl<String, String> form = new KeyValuesMapImpl<String, String>();
		form.addValue("wsdlUrl", url(wsdl));
		form.addValue("service", service);
		form.addValue("port", port);
		form.addValue("operation", op);
		// Names the view the form was posted from, "form_entry" or "raw_message"; any other value
		// is refused.
		form.addValue("current_input_ui", ui);
		for (int i = 0; i < fields.length; i += 2) {
			form.addValue(fields[i], fields[i + 1]);
		}
		ActionData ad = new ActionData();
		ad.put(ActionData.REQUEST_FORM_DATA, form);
		// A bare Mockito mock: none of its methods are stubbed.
		ad.put(ActionData.REQUEST_HTTP_REQUEST, mock(HttpServletRequest.class));
		return (TTestConfig) new InputSwitchAction().process(ad).get(ActionData.RESPONSE_DATA);
	}

	private static TParameter param(List<TParameter> params, String name) {
		for (TParameter p : params) {
			if (p.getName().equals(name)) {
				return p;
			}
			// Descends into a parameter whose name plus "_" prefixes the wanted name, e.g.
			// "order_customer_name" is searched inside "order", and the search continues only in
			// that subtree.
			if (p.getNestedParams() != null && name.startsWith(p.getName() + "_")) {
				return param(p.getNestedParams().getParameter(), name);
			}
		}
		// No match anywhere fails the test with the missing name.
		throw new AssertionError("no parameter " + name);
	}

	private static String value(TTestConfig c, String name) {
		return param(c.getInvokeConfig().getInput().getParameter(), name).getDefaultValue();
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static String text(Document d, String localName) {
		// Matches the local name in any namespace and takes the first hit; a missing element
		// throws NullPointerException.
		return d.getElementsByTagNameNS("*", localName).item(0).getTextContent();
	}

	@Test
	public void generateFillsParametersSampleEnvelopeAndFeatures() throws Exception {
		// The service is given as a QName string, the port and operation as local names.
		TTestConfig c = WsTestConfigHelper.generateWSTestConfig(url(DOC), "{http://example.com/orders}OrderService",
				"OrderPort", "placeOrder", mock(HttpServletRequest.class));
		assertEquals("OrderService", c.getService().getName());
		assertEquals("placeOrder", c.getService().getPort().get(0).getOperation().get(0).getName());
		TParameter order = param(c.getInvokeConfig().getInput().getParameter(), "order");
		assertEquals("Order", order.getType());
		TParameter name = param(order.getNestedParams().getParameter(), "order_customer_name");
		assertEquals("string", name.getHint());
		assertEquals("int", param(order.getNestedParams().getParameter(), "order_quantity").getType());

		Document env = parse(c.getInvokeConfig().getRawMessage());
		assertEquals("http://schemas.xmlsoap.org/soap/envelope/", env.getDocumentElement().getNamespaceURI());
		// The sample envelope is filled with the parameters' default values.
		assertEquals(name.getDefaultValue(), text(env, "name"));

		TFeature wss = c.getInvokeConfig().getFeature().get(0);
		assertEquals("WSSConfig", wss.getName());
		assertFalse(wss.isEnabled());
		TParameter configType = param(wss.getParameter(), "WSSConfig.configType");
		assertEquals("select", configType.getType());
		// The second choice of the select offers the server's own config.
		assertEquals("Use Server Config", configType.getValuePair().get(1).getValue());

		KeyValuesMapImpl<String, String> form = new KeyValuesMapImpl<String, String>();
		form.addValue("order_customer_name", "Eve");
		form.addValue("WSSConfig.userName", "joe");
		form.addValue("WSSConfig.enabled", "on");
		form.addValue("raw_msg", "<x/>");
		// mergeChanges updates c in place; wss is the same object, so it becomes enabled.
		WsTestConfigHelper.mergeChanges(c, form);
		assertEquals("Eve", value(c, "order_customer_name"));
		assertTrue(wss.isEnabled());
		assertEquals("joe", param(wss.getParameter(), "WSSConfig.userName").getDefaultValue());
		assertEquals("<x/>", c.getInvokeConfig().getRawMessage());
	}

	@Test
	public void changedFieldsReachTheEnvelopeAndEditedEnvelopeReachesTheFields() throws Exception {
		TTestConfig c = switchInput(DOC, "OrderService", "OrderPort", "placeOrder", "form_entry",
				"order_customer_name", "Alice Smith", "order_quantity", "7");
		String raw = c.getInvokeConfig().getRawMessage();
		Document env = parse(raw);
		assertEquals("Alice Smith", text(env, "name"));
		assertEquals("7", text(env, "quantity"));
		assertEquals("Alice Smith", value(c, "order_customer_name"));

		// the name edited and the quantity element dropped: the field keeps its posted value
		String edited = raw.replace("Alice Smith", "Bob Jones").replaceAll("<(\\w+:)?quantity>7</(\\w+:)?quantity>", "");
		// From raw_message, the envelope's values override the posted fields; quantity has no
		// element, so its posted 8 stands.
		c = switchInput(DOC, "OrderService", "OrderPort", "placeOrder", "raw_message", "raw_msg", edited,
				"order_customer_name", "Alice Smith", "order_quantity", "8");
		assertEquals("Bob Jones", value(c, "order_customer_name"));
		assertEquals("8", value(c, "order_quantity"));
		// The edited envelope is kept as given, not regenerated.
		assertEquals(edited, c.getInvokeConfig().getRawMessage());
	}

	@Test
	public void unknownInputUiIsRefused() {
		try {
			// "tree_view" is not a known view; the error message names it.
			switchInput(DOC, "OrderService", "OrderPort", "placeOrder", "tree_view");
			fail();
		} catch (WSTestRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("tree_view"));
		}
	}
}
