package com.oracle.webservices.testclient.core.ws.cdf.api;

import java.util.List;

import javax.xml.ws.Dispatch;
import javax.xml.ws.WebServiceFeature;

/**
 * Adds features to a dispatch when it is created and edits the dispatch (its request context)
 * afterwards.
 */
public interface DispatcherCustomizer {

	List<WebServiceFeature> buildFeatures();

	void buildStub(Dispatch<?> dispatch);
}
