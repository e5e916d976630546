package com.oracle.webservices.testclient.core.ws.cdf.api;

/**
 * Runs right before and right after each call; invocationAfter also runs when the call fails.
 */
public interface InvocationAround {

	void invocationBefore();

	void invocationAfter();
}
