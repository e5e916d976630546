/*
 * Runs one operation call through an engine built for a single web service. The constructor wraps
 * the servlet context, service info, WSDL definition and feature configs in an assembler context.
 * It then asks every listener found by the service finder to fill three sets of hooks, and the
 * engine is made from those sets. invoke stamps the shared CallResult with start and end times
 * around the engine call, and getResult returns that same result object.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.core.ws.cdf.Engine;
import com.oracle.webservices.testclient.core.ws.cdf.api.AssemblerContext;
import com.oracle.webservices.testclient.core.ws.cdf.api.CDFAssemblerListener;
import com.oracle.webservices.testclient.core.ws.cdf.api.DispatcherCustomizer;
import com.oracle.webservices.testclient.core.ws.cdf.api.InvocationAround;
import com.oracle.webservices.testclient.core.ws.cdf.api.MessageCustomizePipe;
import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfigList;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;
import com.sun.istack.NotNull;
import com.sun.xml.ws.util.ServiceFinder;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.wsdl.Definition;

public class InvocationDelegate {
    private static final Logger LOGGER = Logger.getLogger(InvocationDelegate.class.getName());

    @NotNull
    private Engine engine = null;

    private final CallResult result;

    public InvocationDelegate(final HttpServletRequest request,
	    @NotNull final WebServiceInfo ws,
	    @NotNull final Definition wsdlDefinitions,
	    @NotNull final FeatureConfigList fcl, boolean useDynamicService,
	    ConnectionConfigHolder configHolder, CallResult result) {

	// The request must be non-null, since its servlet context is read here.
	this.engine = createClient(new AssemblerContext(
		request.getServletContext(), ws, wsdlDefinitions, fcl),
		useDynamicService, configHolder);
	this.result = result;
    }

    public void invoke(String sms, WebServiceOperationInfo op,
	    final WebServiceInfo wsInfo, Map requestParameter) {
	// If engine.call throws, the end stamp below is skipped and callEnd keeps its earlier value.
	result.setCallStart(new Date());
	engine.call(sms, op, wsInfo, requestParameter, result);
	result.setCallEnd(new Date());
    }

    private Engine createClient(AssemblerContext context,
	    boolean useDynamicService, ConnectionConfigHolder configHolder) {
	LOGGER.fine("Creating common dispatch engine for "
		+ context.getWs().getServiceName());

	// Linked sets keep the order in which listeners add hooks and drop duplicates.
	Set<InvocationAround> ia = new LinkedHashSet<InvocationAround>();
	Set<MessageCustomizePipe> mcps = new LinkedHashSet<MessageCustomizePipe>();
	Set<DispatcherCustomizer> dcs = new LinkedHashSet<DispatcherCustomizer>();
	// Listeners are found through the thread's context class loader, so the listeners found depend
	// on the calling thread.
	for (CDFAssemblerListener cl : ServiceFinder.find(
		CDFAssemblerListener.class, Thread.currentThread()
			.getContextClassLoader())) {
	    cl.createClient(context, ia, mcps, dcs);
	}

	return Engine.createWith(ia, mcps, dcs, null, useDynamicService, configHolder);

    }

    public CallResult getResult() {
	return result;
    }
}
