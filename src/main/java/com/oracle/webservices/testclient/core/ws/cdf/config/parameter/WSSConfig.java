/*
 * Holds the web-service security parameters one form collects and turns them into a
 * WSSFeatureConfig. Each field carries a @Type that names its input kind. The setters fill the
 * fields. toFeatureConfig then copies all fourteen fields into a newly made feature config object,
 * so each new field must be added both here and there.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.feature.WSSFeatureConfig;

public class WSSConfig extends BaseConfig{
	/**
	 * toFeatureConfig builds its result through this Class reference by reflection, not with a
	 * constructor call.
	 */
	private static final Class<WSSFeatureConfig> featureConfigClazz = WSSFeatureConfig.class;
	
	/**
	 * A "select" input offers only the listed options; the chosen string is passed on unchanged as
	 * the config type.
	 */
	@Type(value="select", options = {"All", "Use Server Config", "BST-2a", "BST-2b", "BST-3a", "BST-3b", "BST-4", "BST-5", "BST-6", "BST-7"})
	private String configType;
	
	@Type("text")
	private String userName;
	
	/**
	 * "password" fields hold plain strings in memory. The type only tells the form how to show
	 * them.
	 */
	@Type("password")
	private String password;
	
	@Type("password")
	private String keystorePassword;
	
	@Type("text")
	private String keyAlias;
	
	@Type("password")
	private String keyPassword;
	
	@Type("text")
	private String certAlias;
	
	/**
	 * "file" fields store paths as strings. Nothing here checks that the file exists.
	 */
	@Type("file")
	private String keystoreFile;
	
	@Type("file")
	private String serverCertPath;
	
	@Type("file")
	private String clientCertPath;
	
	@Type("file")
	private String clientPrivateKeyPath;
	
	@Type("file")
	private String serverKeystoreFile;
	
	@Type("password")
	private String serverKeystorePassword;
	
	@Type("text")
	private String serverCertAlias;

	public String getClientCertPath() {
		return clientCertPath;
	}
	
	public void setClientCertPath(String clientCertPath) {
		this.clientCertPath = clientCertPath;
	}

	public String getClientPrivateKeyPath() {
		return clientPrivateKeyPath;
	}

	public void setClientPrivateKeyPath(String clientPrivateKeyPath) {
		this.clientPrivateKeyPath = clientPrivateKeyPath;
	}

	public String getCertAlias() {
		return certAlias;
	}
	
	public void setCertAlias(String certAlias) {
		this.certAlias = certAlias;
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
	
	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getKeystoreFile() {
		return keystoreFile;
	}

	public void setKeystoreFile(String keystoreFile) {
		this.keystoreFile = keystoreFile;
	}

	/**
	 * The public name says "File" but reads and writes the serverCertPath field.
	 */
	public String getServerCertFile() {
		return serverCertPath;
	}

	public void setServerCertFile(String serverCertFile) {
		this.serverCertPath = serverCertFile;
	}

	public String getConfigType() {
		return configType;
	}
	
	public void setConfigType(String configType) {
		this.configType = configType;
	}
	
	public String getServerKeystoreFile() {
		return serverKeystoreFile;
	}

	public void setServerKeystoreFile(String serverKeystoreFile) {
		this.serverKeystoreFile = serverKeystoreFile;
	}

	public String getServerKeystorePassword() {
		return serverKeystorePassword;
	}

	public void setServerKeystorePassword(String serverKeystorePassword) {
		this.serverKeystorePassword = serverKeystorePassword;
	}

	public String getServerCertAlias() {
		return serverCertAlias;
	}

	public void setServerCertAlias(String serverCertAlias) {
		this.serverCertAlias = serverCertAlias;
	}

	@Override
	public FeatureConfig toFeatureConfig() {
		WSSFeatureConfig wfc;
		try{
			wfc = featureConfigClazz.newInstance();
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		wfc.setKeyAlias(keyAlias);
		wfc.setKeyPassword(keyPassword);
		wfc.setKeystoreFile(keystoreFile);
		wfc.setKeystorePassword(keystorePassword);
		wfc.setPassword(password);
		wfc.setServerCertFile(serverCertPath);
		wfc.setUserName(userName);
		
		wfc.setCertAlias(certAlias);
		wfc.setClientCertPath(clientCertPath);
		wfc.setClientPrivateKeyPath(clientPrivateKeyPath);

		wfc.setConfigType(configType);
		wfc.setServerCertAlias(serverCertAlias);
		wfc.setServerKeystoreFile(serverKeystoreFile);
		wfc.setServerKeystorePassword(serverKeystorePassword);
		
		return wfc;
	}
}
