/*
 * Sends one operation call over an XML/HTTP binding and records its outcome. The page's XML is cut
 * down to its payload element and passed, as a DOMSource in a MessageCustomizeContext, through
 * each request pipe. The dispatch then sends whatever message the context holds. The response is
 * copied into a DOM for the response pipes and the formatter, and on failure the HTTP status is
 * recorded before rethrowing.
 */
package com.oracle.webservices.testclient.core.ws.cdf;

import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.util.XmlFormatter;
import com.oracle.webservices.testclient.core.ws.cdf.api.DispatcherCustomizer;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationAround;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationStrategy;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizeContext;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizePipe;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.oracle.webservices.testclient.wstest.CallResult;

import java.io.StringReader;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Calls an operation over an XML/HTTP binding: the request is the XML payload (the first element
 * in the Body when the test page gives a SOAP envelope), sent with a Dispatch<Source> in PAYLOAD
 * mode.
 */
class HttpBindingEngine extends Engine {

	protected HttpBindingEngine(Set<InvocationAround> ia,
			Set<MessageCustomizePipe> mcp, Set<DispatcherCustomizer> dc, InvocationStrategy<?> is, boolean useDynamicService, ConnectionConfigHolder configHolder) {
		super(ia, mcp, dc, is, useDynamicService, configHolder);
	}

	@Override
	public void call(final String soapMessageStr, final WebServiceOperationInfo op,
			final WebServiceInfo wsInfo, final Map requestParameters, final CallResult callResult) {
		// Declared before the try so the catch and finally can reach it; it stays null when the
		// failure comes before getDispatch, and then no status is recorded.
		Dispatch<Source> dispatch = null;
		try {
			MessageCustomizeContext context = new MessageCustomizeContext(op, wsInfo, requestParameters);
			context.setMessage(new DOMSource(toPayload(soapMessageStr)));
			for (MessageCustomizePipe p : pipe) {
				p.processRequest(context);
			}

			// Fetched only after the request pipes ran, so a failing pipe leaves dispatch null.
			dispatch = super.getDispatch(op, Source.class, Service.Mode.PAYLOAD);
			Source response = invoke((Source) context.getMessage(), op, dispatch);

			// A Source may be read once only, so the response is kept as a DOM.
			Element responseElement = null;
			if (response != null) {
				DOMResult dom = new DOMResult();
				TransformerFactory.newInstance().newTransformer().transform(response, dom);
				responseElement = ((Document) dom.getNode()).getDocumentElement();
			}
			// Response pipes may set another message, but the recorded XML comes from
			// responseElement, so only changes made to that element itself reach the result.
			context.setMessage(responseElement == null ? null : new DOMSource(responseElement));
			for (MessageCustomizePipe p : pipe) {
				p.processResponse(context);
			}

			// A one-way operation, or a call with no response, leaves the response XML unset.
			if (!op.isOneWay() && responseElement != null) {
				callResult.setResponseXml(XmlFormatter.formatSoapXml(responseElement));
			}
		} catch (Exception e) {
			// The transport puts the HTTP status into the response context, on an error status too.
			Map<String, Object> respCtx = dispatch != null ? dispatch.getResponseContext() : null;
			if (respCtx != null && respCtx.get(MessageContext.HTTP_RESPONSE_CODE) != null) {
				callResult.setHttpResponseCode(Integer.parseInt(respCtx.get(MessageContext.HTTP_RESPONSE_CODE).toString()));
			}
			// Every exception, checked or not, is wrapped after any status code is stored.
			throw new RuntimeException(e);
		} finally {
			this.closeDispatch(dispatch);
		}
	}

	/**
	 * Example: an Envelope holding a Header and a Body with getQuote gives the getQuote element,
	 * while a bare getQuote document is returned whole; Envelope and Body match by local name in
	 * any namespace.
	 */
	private static Element toPayload(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Needed for getLocalName, which returns null from a parser without namespace awareness,
		// so no Envelope would be found.
		dbf.setNamespaceAware(true);
		Element root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
		if (!"Envelope".equals(root.getLocalName())) {
			return root;
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(n.getLocalName())) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						return (Element) c;
					}
				}
			}
		}
		// Reached when no Body child of the Envelope holds an element, such as an empty or
		// whitespace-only Body.
		throw new IllegalArgumentException(UserMessages.format("no_payload_in_soap_body"));
	}
}
