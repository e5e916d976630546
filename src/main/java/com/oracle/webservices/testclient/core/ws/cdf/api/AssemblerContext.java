package com.oracle.webservices.testclient.core.ws.cdf.api;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfigList;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;

import javax.servlet.ServletContext;
import javax.wsdl.Definition;

/**
 * What a CDFAssemblerListener gets to assemble a client: the web service (service, port and its
 * address), the parsed WSDL and the feature configs of this invocation.
 */
public class AssemblerContext {
	private final ServletContext servletContext;
	private final WebServiceInfo ws;
	private final Definition wsdlDefinition;
	private final FeatureConfigList featureConfigs;

	public AssemblerContext(ServletContext servletContext, WebServiceInfo ws,
			Definition wsdlDefinition, FeatureConfigList featureConfigs) {
		this.servletContext = servletContext;
		this.ws = ws;
		this.wsdlDefinition = wsdlDefinition;
		this.featureConfigs = featureConfigs;
	}

	public WebServiceInfo getWs() {
		return ws;
	}

	public FeatureConfigList getFeatureConfigs() {
		return featureConfigs;
	}
}
