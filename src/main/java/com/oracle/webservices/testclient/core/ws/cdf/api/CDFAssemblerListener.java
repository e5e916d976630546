package com.oracle.webservices.testclient.core.ws.cdf.api;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;

import java.util.Set;

/**
 * Assembles the client of an invocation. Implementations are registered in
 * META-INF/services and found with ServiceFinder; each one adds its hooks to the given sets.
 */
public interface CDFAssemblerListener {

	void createClient(AssemblerContext context, Set<InvocationAround> around,
			Set<MessageCustomizePipe> pipes, Set<DispatcherCustomizer> customizers);

	/**
	 * The config this listener reads from the test page, or null when it needs none.
	 */
	BaseConfig getRequiredFeatureConfig();
}
