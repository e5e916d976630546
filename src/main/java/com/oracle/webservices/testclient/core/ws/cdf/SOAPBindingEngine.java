/*
 * Sends a raw SOAP envelope string as a whole SOAPMessage through a MESSAGE-mode Dispatch. The
 * string is parsed with the SOAP 1.1 or 1.2 factory, given a Header if it has none, passed through
 * the request pipes, copied, sent, and then the response goes through the same pipes on the shared
 * context. For operations that are not one-way, the response envelope is stored in the CallResult
 * as HTML-escaped XML. On failure the HTTP status code is recorded when available and the error is
 * rethrown unchecked; the dispatch is closed in every case.
 */
package com.oracle.webservices.testclient.core.ws.cdf;

import com.oracle.webservices.testclient.core.util.MDDSUtils;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.MessageContext;

class SOAPBindingEngine extends Engine{

	protected SOAPBindingEngine(Set<InvocationAround> ia,
			Set<MessageCustomizePipe> mcp, Set<DispatcherCustomizer> dc,InvocationStrategy<?> is, boolean useDynamicService, ConnectionConfigHolder configHolder) {
		super(ia,  mcp,  dc,  is, useDynamicService, configHolder);
	}

	@Override
	public void call(final String soapMessageStr, final WebServiceOperationInfo op,
			final WebServiceInfo wsInfo, final Map requestParameters, final CallResult callResult) {
		Dispatch<SOAPMessage> dispatch = null;
		try {
			// The request text is encoded as UTF-8 bytes before parsing.
			InputStream is = new ByteArrayInputStream(soapMessageStr
					.getBytes("UTF-8"));
			MessageFactory factory = MDDSUtils.getSoapFactory(op.isSoap12());
			SOAPMessage message = factory.createMessage(new MimeHeaders(), is);

			//if header element not exist in soap payload,addHeader() to make it exist
			if (message.getSOAPHeader() == null) {
				// This ensures the envelope has a Header element before the pipes see the message.
				message.getSOAPPart().getEnvelope().addHeader();
			}
			
			//run request customizer pipes
			MessageCustomizeContext context=new MessageCustomizeContext(op,wsInfo,requestParameters);
			context.setMessage(message);
			// Pipes run in the set's iteration order and all share one context.
			for (MessageCustomizePipe p : pipe) {
				p.processRequest(context);
			}

			//call web service
			dispatch = super.getDispatch(op, SOAPMessage.class,
					Service.Mode.MESSAGE);

			// The pipe-edited message is written out and parsed again, so the dispatch sends a
			// separate copy built from its serialized form.
			SOAPMessage newReq = cloneMessage(message);

			SOAPMessage response = invoke(newReq, op, dispatch);

			// For one-way operations invoke returns null, so the response pipes see a null
			// message.
			context.setMessage(response);
			//run response customizer pipes
			for (MessageCustomizePipe p : pipe) {
				p.processResponse(context);
			}

			// Formatting is skipped for one-way operations because there is no response.
			if (!op.isOneWay()) {
				callResult.setResponseXml(XmlFormatter
						.formatSoapXml(response.getSOAPPart()
								.getDocumentElement()));
			}

		} catch (Exception e) {
			try {
				// The dispatch is null when the failure happened before getDispatch returned.
				Map<String, Object> respCtx = dispatch != null ? dispatch.getResponseContext() : null;
				if (respCtx != null) {
					Object httpResponseCode = respCtx
							.get(MessageContext.HTTP_RESPONSE_CODE);
					if (httpResponseCode != null) {
						// The status code is parsed from its string form.
						callResult.setHttpResponseCode(Integer.parseInt(httpResponseCode
								.toString()));
					}
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			// A WSM-00055 message is mapped to a keystore hint; any other error is wrapped
			// unchanged.
			if (e.getMessage() != null && e.getMessage().contains("WSM-00055")) {
				throw new RuntimeException(
						"The keyStore can not be loaded. Please ensure that valid keystore type and password are configured.");
			} else {
				throw new RuntimeException(e);
			}
		} finally{
			this.closeDispatch(dispatch);
		}
	}
	
	private static SOAPMessage cloneMessage(SOAPMessage request)
			throws SOAPException, IOException {
		// The SOAP 1.2 envelope namespace selects the 1.2 factory; any other namespace selects
		// 1.1.
		QName qName = request.getSOAPPart().getEnvelope().getElementQName();
		Boolean isSoap12 = "http://www.w3.org/2003/05/soap-envelope"
				.equals(qName.getNamespaceURI());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		request.writeTo(bos);
		InputStream in = new ByteArrayInputStream(bos.toByteArray());

		// The original MIME headers are carried over to the copy.
		SOAPMessage message = MDDSUtils.getSoapFactory(isSoap12).createMessage(
				request.getMimeHeaders(), in);
		return message;
	}
}
