/*
 * Base class for sending one test call through a JAX-WS Dispatch. createWith picks the
 * HTTP-binding subclass when any dispatcher customizer contributes a BindingTypeFeature and the
 * SOAP-binding subclass otherwise. A subclass's call obtains a stub from getDispatch, which
 * gathers features from the customizers, builds a WSEE or DISI service depending on the provider's
 * implementation type and then sets SOAPAction, basic-auth credentials and customizer changes on
 * the stub. invoke wraps the send in the before and after hooks and picks a one-way, blocking or
 * async-transport exchange. closeDispatch then disposes the client identity and closes the stub.
 */
package com.oracle.webservices.testclient.core.ws.cdf;

import HTTPClient.NVPair;

import com.oracle.webservices.api.disi.JRFDISIServiceFactory;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.util.TestPageUtil;
import com.oracle.webservices.testclient.core.ws.cdf.api.DispatcherCustomizer;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationAround;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationStrategy;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizePipe;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.oracle.webservices.testclient.wstest.CallResult;
import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.developer.BindingTypeFeature;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;
import javax.xml.ws.AsyncHandler;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Response;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import oracle.webservices.ImplType;

import weblogic.jws.jaxws.client.ClientIdentityFeature;
import weblogic.jws.jaxws.client.async.AsyncClientTransportFeature;
import weblogic.wsee.jws.jaxws.owsm.SecurityPoliciesFeature;

public abstract class Engine {
	/**
	 * Wait limit in milliseconds for async-transport responses, read once from a system property
	 * when the class loads.
	 */
	private static int asyncResponseTimeout = 120000;//default 120secs	
	/**
	 * The around, pipe and dcs sets are iterated without null checks, so callers must pass
	 * non-null sets.
	 */
	protected Set<InvocationAround> around=null;
	protected Set<MessageCustomizePipe> pipe=null;
	protected Set<DispatcherCustomizer> dcs=null;
	protected InvocationStrategy<?> is=null;
	
	protected boolean useDynamicService;
	protected ConnectionConfigHolder configHolder;

	
	static {
		// A non-numeric property value makes parseInt throw; the exception is swallowed, so the
		// 120000 default stays.
		try {
			asyncResponseTimeout = Integer
					.parseInt(System
							.getProperty(
									"com.oracle.webservices.testclient.asyncResponseTimeout",
									"120000"));
			Logger.fine("setting default connect/read timeout to "
					+ asyncResponseTimeout + "milliseconds");
		} catch (Exception e) {
		}
	}
	
	public static Engine createWith(Set<InvocationAround> ia,
			Set<MessageCustomizePipe> mcp, Set<DispatcherCustomizer> dc,InvocationStrategy<?> is, boolean useDynamicService, ConnectionConfigHolder configHolder) {
		// Customizers' buildFeatures runs here and again in getDispatch for every stub.
		if(isBindingTypeFeatureEnabled(dc)){
			return new HttpBindingEngine(ia,  mcp,  dc,  is,useDynamicService, configHolder);
		}
		return new SOAPBindingEngine(ia,  mcp,  dc,  is,useDynamicService, configHolder);
	}
	
	protected Engine(Set<InvocationAround> ia,
			Set<MessageCustomizePipe> mcp, Set<DispatcherCustomizer> dc,InvocationStrategy<?> is, boolean useDynamicService, ConnectionConfigHolder configHolder) {
		super();
		this.around = ia;
		this.pipe = mcp;
		this.dcs=dc;
		this.is=is;
		this.useDynamicService = useDynamicService;
		this.configHolder = configHolder;
	}
	
	public abstract void call(final String soapMessageStr, final WebServiceOperationInfo op,
			final WebServiceInfo wsInfo, final Map requestParameters,final CallResult callResult);

	@SuppressWarnings("rawtypes")
	protected <T> Dispatch<T> getDispatch(final WebServiceOperationInfo op,
			Class<T> clazz, Service.Mode mode) {
		Dispatch<T> dispatch = null;
		try {
			WebServiceId webServiceId = op.getWebServiceId();
			QName serviceName = webServiceId.getServiceName();
			QName portName = webServiceId.getPortName();
			String wsdlUrl = webServiceId.getWsdlUrl();
			List<WebServiceFeature> features = buildFeatureList();
			// Any SecurityPoliciesFeature among the features makes the WSEE path load the real
			// WSDL.
			boolean owsmEnabled = false;
			for (WebServiceFeature feature : features) {
				if (feature instanceof SecurityPoliciesFeature) {
					owsmEnabled = true;
				}
			}
			
			ImplType implType = TestPageUtil.getTestPageProvider().getWsImplType();
			// WSEE uses the standard javax.xml.ws Service; any other implementation type goes
			// through the DISI service factory.
			if (implType == ImplType.WSEE) {
				Service service = createService(wsdlUrl, serviceName, portName,
						op, owsmEnabled);
				dispatch = service.createDispatch(portName, clazz, mode,
						features.toArray(new WebServiceFeature[features.size()]));
			} else {
				com.oracle.webservices.api.disi.Service service = createDisiService(
						wsdlUrl, serviceName, portName, op);
				dispatch = service
						.createDispatch(portName, clazz, mode, features.toArray(new WebServiceFeature[features.size()]));
			}
			// Stub setup needs the dispatch's request context, so it can only run after creation.
			customizeStub(op, dispatch);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return dispatch;
	}
	
	private  <T>  void customizeStub(final WebServiceOperationInfo op, Dispatch<T> dispatch)
			throws Exception {
		Map<String, Object> requestContext = dispatch.getRequestContext();
		// SOAPAction is set only when the operation has one and no value is in the context yet; an
		// existing value is kept.
		if (!StringUtil.isEmpty(op.getSoapAction())
				&& requestContext.get(BindingProvider.SOAPACTION_URI_PROPERTY) == null) {
			requestContext.put(BindingProvider.SOAPACTION_USE_PROPERTY, true);
			requestContext.put(BindingProvider.SOAPACTION_URI_PROPERTY,
					op.getSoapAction());
		}
		// The credentials given for the WSDL go to the endpoint by HTTP basic authentication.
		if (useDynamicService && configHolder.isUsernamePasswordProvided()) {
			// The prompter's name-value pair supplies the user name as its name and the password
			// as its value.
			NVPair credentials = configHolder.getConnectionConfig().getAuthorizationPrompter().getUsernamePassword(null, false);
			requestContext.put(BindingProvider.USERNAME_PROPERTY, credentials.getName());
			requestContext.put(BindingProvider.PASSWORD_PROPERTY, credentials.getValue());
		}
		// Customizers run last, so they can override the SOAPAction and credentials set above.
		for (DispatcherCustomizer customizer : dcs) {
			customizer.buildStub(dispatch);
		}
	}
	
	
	private  List<WebServiceFeature> buildFeatureList()
			throws Exception {
		List<WebServiceFeature> features = new ArrayList<WebServiceFeature>();
		for (DispatcherCustomizer customizer : dcs) {
			features.addAll(customizer.buildFeatures());
		}
		return features;
	}
	
	private Service createService(String wsdlUrl, QName serviceName, QName portName,
			final WebServiceOperationInfo op,boolean owsmEnabled) throws MalformedURLException {
		Service service = null;
		// Without OWSM the service has no WSDL: the port is added with the operation's binding id
		// and an empty endpoint address. With OWSM, wsdlUrl must parse as a URL or
		// MalformedURLException is thrown.
		if (!owsmEnabled) {
			service = Service.create(serviceName);
			service.addPort(portName, op.getBindingId(), "");
		} else {
			service = Service.create(new URL(wsdlUrl), serviceName);
		}
		return service;
	}
	
	private com.oracle.webservices.api.disi.Service createDisiService(String wsdlUrl,
			QName serviceName, QName portName, final WebServiceOperationInfo op)
			throws MalformedURLException {
		// The DISI service is always built without a WSDL, whatever features are present.
		JRFDISIServiceFactory disiFactory = new JRFDISIServiceFactory();
		com.oracle.webservices.api.disi.Service service = disiFactory.create(serviceName);
		service.addPort(portName, op.getBindingId(), "");
		return service;
	}
	
	/**
	 * Returns true as soon as any contributed feature is a BindingTypeFeature; a customizer that
	 * fails makes the check throw unchecked.
	 */
	private static boolean isBindingTypeFeatureEnabled(
			Set<DispatcherCustomizer> dcs) {
		List<WebServiceFeature> features = new ArrayList<WebServiceFeature>();
		try {
			for (DispatcherCustomizer customizer : dcs) {
				features.addAll(customizer.buildFeatures());
			}
			for (WebServiceFeature wsf : features) {
				if (wsf instanceof BindingTypeFeature) {
					return true;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}
	
	private void beforeInvoke(){
		for (InvocationAround invocationAround : around) {
			invocationAround.invocationBefore();
		}
	}
	
	private void afterInvoke(){
		for (InvocationAround invocationAround : around) {
			invocationAround.invocationAfter();
		}
	}
	
	/**
	 * Before hooks run ahead of the send and after hooks run in finally, so they run even when the
	 * call throws. One-way operations return null, and the response is cast unchecked to the
	 * request's type.
	 */
	protected <T> T invoke(final T req, final WebServiceOperationInfo op,
			final Dispatch port) {
		T response = null;
		try {
			beforeInvoke();
			if (op.isOneWay()) {
				port.invokeOneWay(req);
			} else {
				if (isAsyncTransportEnabled(port)) {
					response = handleAsyncTransportFeatureEnabledRequest(req,
							port);
				} else {
					response = (T) port.invoke(req);
				}
			}
		} finally {
			afterInvoke();
		}
		return response;
	}
	
	/**
	 * Sends asynchronously and blocks up to asyncResponseTimeout milliseconds for the handler. On
	 * a timeout or a failed response the future is cancelled and the error is rethrown as a
	 * WebServiceException, wrapping it unless it already is one.
	 */
	private <T> T handleAsyncTransportFeatureEnabledRequest(T req,
			Dispatch port) {
		AsyncTransportAsyncHandler<T> handler = new AsyncTransportAsyncHandler();
		Future future = port.invokeAsync(req, handler);
		
		//getting response with timeout
		try {
			T response = handler.getResult(asyncResponseTimeout);
			return response;
		} catch (Throwable e) {
			future.cancel(true);
			if (e instanceof WebServiceException) {
				throw (WebServiceException) e;
			} else {
				throw new WebServiceException(e);
			}
		}
	}

	protected <T> void closeDispatch(Dispatch<T> dispatch) {
		// Only Closeable dispatches are handled, so null is ignored. The ClientIdentityFeature is
		// disposed first and a failure there is only logged; an IOException from close is ignored.
		if (dispatch instanceof Closeable) {
			try {
				ClientIdentityFeature clientIdentityFeature = ((WSBinding) dispatch
						.getBinding())
						.getFeature(ClientIdentityFeature.class);
				if (clientIdentityFeature != null) {
					clientIdentityFeature.dispose();
				}
			} catch (Throwable ex) {
				Logger.fine("faild to dispose clientIdentityFeature.", ex);
			}

			try {
				((Closeable) dispatch).close();
			} catch (IOException e) {
			}
		}
	}
	
	private boolean isAsyncTransportEnabled(Dispatch port) {
		AsyncClientTransportFeature async = ((WSBinding) port.getBinding())
				.getFeature(AsyncClientTransportFeature.class);
		// Async transport counts only when the feature is both present on the binding and enabled.
		return async != null && async.isEnabled();
	}
	
	private static class AsyncTransportAsyncHandler<T> implements
			AsyncHandler<T> {

		/**
		 * Written by the callback thread and read by the thread waiting in getResult.
		 */
		volatile Response<T> result;

		/**
		 * A count of one, so the first handleResponse releases the waiting thread.
		 */
		CountDownLatch latch = new CountDownLatch(1);

		public void handleResponse(Response<T> res) {
			this.result = res;
			latch.countDown();
		}

		public T getResult(int timeout) throws Exception {
			// await returns false only when the time ran out before any response arrived.
			if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
				throw new WebServiceException("can't get response within:"+ 
						(asyncResponseTimeout)
                        +" milli seconds!");
			}
			// get rethrows a failed exchange as an ExecutionException, which the caller wraps.
			return result.get();
		}
	}
}
