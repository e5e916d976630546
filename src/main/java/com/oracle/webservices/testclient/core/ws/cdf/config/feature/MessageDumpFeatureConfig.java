/*
 * Collects the listeners that message dumps go to; addListeners appends them in argument order and
 * keeps duplicates.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.feature;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfig;
import com.oracle.webservices.testclient.core.ws.msgdump.SoapMessageDumpListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the client to hand each request and response message to these listeners.
 */
public class MessageDumpFeatureConfig implements FeatureConfig {
	private final List<SoapMessageDumpListener> listeners = new ArrayList<SoapMessageDumpListener>();

	public void addListeners(SoapMessageDumpListener... lsnrs) {
		Collections.addAll(listeners, lsnrs);
	}

	/**
	 * Returns the live list, so listeners added later show up in it too.
	 */
	public List<SoapMessageDumpListener> getListeners() {
		return listeners;
	}
}
