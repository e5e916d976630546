/*
 * createClient reads the port address and the WSS and message dump configs from the context once,
 * and the anonymous DispatcherCustomizer captures them. Its buildFeatures returns the features for
 * the dispatch, and its buildStub sets the address and timeouts and adds a dump handler to the
 * binding. A UsernameTokenPipe joins the pipe set only when a user name is given and edits each
 * SOAP request. The dump handlers feed the same listeners, one per binding kind.
 */
package com.oracle.webservices.testclient.core.ws.cdf;

import com.oracle.webservices.testclient.beans.MessageBean;
import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.ws.cdf.api.AssemblerContext;
import com.oracle.webservices.testclient.core.ws.cdf.api.CDFAssemblerListener;
import com.oracle.webservices.testclient.core.ws.cdf.api.DispatcherCustomizer;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationAround;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizeContext;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizePipe;
import com.oracle.webservices.testclient.core.ws.cdf.config.feature.MessageDumpFeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.feature.WSSFeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WSSConfig;
import com.oracle.webservices.testclient.core.ws.msgdump.SoapMessageDumpListener;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.sun.xml.ws.developer.JAXWSProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPBinding;

import weblogic.wsee.jws.jaxws.owsm.SecurityPoliciesFeature;

/**
 * Assembles the default client of the test page (registered in META-INF/services): the dispatch
 * goes to the port's address with the connection timeout, the request and response messages go to
 * the message dump listeners, and WS-Security is added as WSSConfig asks.
 */
public class DefaultClientAssembler implements CDFAssemblerListener {
	/**
	 * Namespace of the wsse prefix on the Security header and on all its children.
	 */
	static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	/**
	 * Value of the Password element's Type attribute, marking the password as plain text.
	 */
	static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

	@Override
	public BaseConfig getRequiredFeatureConfig() {
		return new WSSConfig();
	}

	@Override
	public void createClient(AssemblerContext context, Set<InvocationAround> around,
			Set<MessageCustomizePipe> pipes, Set<DispatcherCustomizer> customizers) {
		final String address = context.getWs().getServiceLocation();
		// Either config may be null when not configured; each use below checks it first.
		final WSSFeatureConfig wss = context.getFeatureConfigs().get(WSSFeatureConfig.class);
		final MessageDumpFeatureConfig dump = context.getFeatureConfigs().get(MessageDumpFeatureConfig.class);

		customizers.add(new DispatcherCustomizer() {
			@Override
			public List<WebServiceFeature> buildFeatures() {
				List<WebServiceFeature> features = new ArrayList<WebServiceFeature>();
				// The host's security policies need the service built from the WSDL (Engine).
				if (wss != null && wss.isServerConfig()) {
					features.add(new SecurityPoliciesFeature());
				}
				return features;
			}

			@Override
			public void buildStub(Dispatch<?> dispatch) {
				// A null, empty or blank address leaves the dispatch's own endpoint address as it
				// is.
				if (!StringUtil.isEmpty(address)) {
					dispatch.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
				}
				// One value serves both as the connect timeout and as the request timeout.
				int timeout = ConnectionConfigHelper.getTimeout();
				dispatch.getRequestContext().put(JAXWSProperties.CONNECT_TIMEOUT, timeout);
				dispatch.getRequestContext().put(JAXWSProperties.REQUEST_TIMEOUT, timeout);
				// Without listeners no handler is added, so no message reaches dump code.
				if (dump != null && !dump.getListeners().isEmpty()) {
					// getHandlerChain gives a list that takes effect only when passed back through
					// setHandlerChain; the new handler goes after any handlers already there.
					List<Handler> chain = dispatch.getBinding().getHandlerChain();
					// A SOAP binding gets the envelope handler; any other binding, such as
					// XML/HTTP, gets the payload handler.
					chain.add(dispatch.getBinding() instanceof SOAPBinding ? new SoapDumpHandler(dump)
							: new XmlDumpHandler(dump));
					dispatch.getBinding().setHandlerChain(chain);
				}
			}
		});

		// A null, empty or blank user name adds no token; a null password still yields an empty
		// Password element.
		if (wss != null && !StringUtil.isEmpty(wss.getUserName())) {
			pipes.add(new UsernameTokenPipe(wss.getUserName(), wss.getPassword()));
		}
	}

	/**
	 * Puts a wsse:Security header with a UsernameToken (password as text) into a SOAP request.
	 */
	static class UsernameTokenPipe implements MessageCustomizePipe {
		private final String userName;
		private final String password;

		UsernameTokenPipe(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void processRequest(MessageCustomizeContext context) throws Exception {
			// Non-SOAP messages, as on an XML/HTTP binding, pass unchanged.
			if (!(context.getMessage() instanceof SOAPMessage)) {
				return;
			}
			SOAPMessage message = (SOAPMessage) context.getMessage();
			// Builds wsse:Security, then UsernameToken with Username and Password; the children
			// reuse the wsse prefix declared on Security.
			SOAPElement security = message.getSOAPHeader().addChildElement("Security", "wsse", WSSE_NS);
			SOAPElement token = security.addChildElement("UsernameToken", "wsse");
			token.addChildElement("Username", "wsse").addTextNode(userName);
			SOAPElement pwd = token.addChildElement("Password", "wsse");
			pwd.setAttribute("Type", PASSWORD_TEXT);
			pwd.addTextNode(password == null ? "" : password);
			// Makes SAAJ update the message after the header edits, before it is sent.
			message.saveChanges();
		}

		@Override
		public void processResponse(MessageCustomizeContext context) {
		}
	}

	/**
	 * Hands the whole envelope sent and received (a fault too) to the dump listeners.
	 */
	static class SoapDumpHandler implements SOAPHandler<SOAPMessageContext> {
		private final MessageDumpFeatureConfig dump;

		SoapDumpHandler(MessageDumpFeatureConfig dump) {
			this.dump = dump;
		}

		@Override
		public boolean handleMessage(SOAPMessageContext context) {
			// True for the outgoing request, false for the incoming response or fault.
			boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			try {
				for (SoapMessageDumpListener l : dump.getListeners()) {
					// Each listener gets its own DOMSource, but all wrap the same live envelope
					// element.
					DOMSource source = new DOMSource(context.getMessage().getSOAPPart().getEnvelope());
					if (outbound) {
						l.requestSent(source, MessageBean.MessageType.SOAP);
					} else {
						l.responseReceived(source, MessageBean.MessageType.SOAP);
					}
				}
			} catch (javax.xml.soap.SOAPException e) {
				// SAAJ's checked exception is rethrown unchecked because handleMessage cannot
				// declare it.
				throw new RuntimeException(e);
			}
			// Returning true lets the message continue along the handler chain.
			return true;
		}

		@Override
		public boolean handleFault(SOAPMessageContext context) {
			// A fault is dumped like any other message, as request or response by its direction.
			return handleMessage(context);
		}

		@Override
		public void close(MessageContext context) {
		}

		@Override
		public Set<QName> getHeaders() {
			// Declares no headers as understood by this handler.
			return Collections.emptySet();
		}
	}

	/**
	 * Hands the XML sent and received over an XML/HTTP binding to the dump listeners.
	 */
	static class XmlDumpHandler implements LogicalHandler<LogicalMessageContext> {
		private final MessageDumpFeatureConfig dump;

		XmlDumpHandler(MessageDumpFeatureConfig dump) {
			this.dump = dump;
		}

		@Override
		public boolean handleMessage(LogicalMessageContext context) {
			boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			for (SoapMessageDumpListener l : dump.getListeners()) {
				if (outbound) {
					// The payload is fetched anew for each listener, in the same direction rule as
					// the SOAP handler.
					l.requestSent(context.getMessage().getPayload(), MessageBean.MessageType.XML);
				} else {
					l.responseReceived(context.getMessage().getPayload(), MessageBean.MessageType.XML);
				}
			}
			return true;
		}

		@Override
		public boolean handleFault(LogicalMessageContext context) {
			// Faults go to the listeners the same way as normal messages.
			return handleMessage(context);
		}

		@Override
		public void close(MessageContext context) {
		}
	}
}
