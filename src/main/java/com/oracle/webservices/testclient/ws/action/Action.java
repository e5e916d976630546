/*
 * One request step: takes the request's ActionData and returns the data that holds the response.
 */
package com.oracle.webservices.testclient.ws.action;

public interface Action {
	ActionData process(ActionData actionData);
}
