package com.oracle.webservices.testclient.core.ws.cdf.api;

/**
 * The way an engine invokes a dispatch of messages of type T. Engine keeps one, but the engines
 * here invoke synchronously (or with the async transport) and consult none.
 */
public interface InvocationStrategy<T> {
}
