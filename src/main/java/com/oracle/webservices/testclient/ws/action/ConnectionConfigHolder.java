/*
 * Carries a ConnectionConfig together with two flags set by ConnectionConfigHelper: whether a
 * server asked for credentials, and whether both username and password were available.
 */
package com.oracle.webservices.testclient.ws.action;

import oracle.webservices.ConnectionConfig;

public class ConnectionConfigHolder {
	private ConnectionConfig connectionConfig;
	/**
	 * Starts false; the config's authorization prompter sets it to true while a call is in
	 * progress.
	 */
	private boolean isAuthRequired;
	private boolean isUsernamePasswordProvided;

	public void setUsernamePasswordProvided(boolean usernamePasswordProvided) {
		isUsernamePasswordProvided = usernamePasswordProvided;
	}



	public ConnectionConfigHolder(ConnectionConfig connectionConfig) {
		this.connectionConfig = connectionConfig;
	}

	public ConnectionConfig getConnectionConfig() {
		return connectionConfig;
	}

	public boolean isAuthRequired() {
		return isAuthRequired;
	}

	public void setAuthRequired(boolean authRequired) {
		isAuthRequired = authRequired;
	}

	public boolean isUsernamePasswordProvided() {
		return isUsernamePasswordProvided;
	}
}
