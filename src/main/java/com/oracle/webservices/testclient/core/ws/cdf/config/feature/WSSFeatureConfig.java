package com.oracle.webservices.testclient.core.ws.cdf.config.feature;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfig;

/**
 * The WS-Security options of one invocation, set from WSSConfig. A user name gives a
 * UsernameToken; the type CONFIG_TYPE_SERVER uses the security policies of the host. The key
 * store and certificate values are for the host's X.509 policies (BST-*), whose signing and
 * encryption the host's WS-Security runtime does.
 */
public class WSSFeatureConfig implements FeatureConfig {
	public static final String CONFIG_TYPE_SERVER = "Use Server Config";

	private String configType;
	private String userName;
	private String password;
	private String keystoreFile;
	private String keystorePassword;
	private String keyAlias;
	private String keyPassword;
	private String certAlias;
	private String serverCertFile;
	private String clientCertPath;
	private String clientPrivateKeyPath;
	private String serverKeystoreFile;
	private String serverKeystorePassword;
	private String serverCertAlias;

	public boolean isServerConfig() {
		return CONFIG_TYPE_SERVER.equals(configType);
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setKeystoreFile(String keystoreFile) {
		this.keystoreFile = keystoreFile;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public void setCertAlias(String certAlias) {
		this.certAlias = certAlias;
	}

	public void setServerCertFile(String serverCertFile) {
		this.serverCertFile = serverCertFile;
	}

	public void setClientCertPath(String clientCertPath) {
		this.clientCertPath = clientCertPath;
	}

	public void setClientPrivateKeyPath(String clientPrivateKeyPath) {
		this.clientPrivateKeyPath = clientPrivateKeyPath;
	}

	public void setServerKeystoreFile(String serverKeystoreFile) {
		this.serverKeystoreFile = serverKeystoreFile;
	}

	public void setServerKeystorePassword(String serverKeystorePassword) {
		this.serverKeystorePassword = serverKeystorePassword;
	}

	public void setServerCertAlias(String serverCertAlias) {
		this.serverCertAlias = serverCertAlias;
	}
}
