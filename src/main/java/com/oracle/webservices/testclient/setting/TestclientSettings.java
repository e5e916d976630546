/*
 * Holds client settings as a JAXB-mapped XML document in one config file. The file, context and
 * current instance are kept in static fields, so init must run before getInstance or save return
 * anything useful. init loads the instance from the file, or creates one with defaults when the
 * file does not exist. save writes whichever instance it is called on back to that same file, with
 * formatted output.
 */
package com.oracle.webservices.testclient.setting;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.KeyPair;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * hold test client configurable properties
 */
@XmlRootElement
public class TestclientSettings {
	/**
	 * JAXB builds the object with the no-arg constructor, so this default stays when the file has
	 * no version element.
	 */
	String version = "1.0";
	KeyPair keyPair;
	String serverCert;
	String userName;
	String password;
	@XmlTransient private static  File _configFile;
	@XmlTransient static JAXBContext context = null;
	@XmlTransient  private static TestclientSettings instance = null;


	/**
	 * returns the settings instance created by init
	 * @return
	 */
	public static TestclientSettings getInstance(){
		// Returns null until init has run.
		return instance;
	}

	public static void init(File configFile) {

		try {
			// A new JAXB context is created on every init call, replacing the previous one.
			context = JAXBContext.newInstance(TestclientSettings.class);
		} catch (JAXBException e){
			throw new RuntimeException(e);
		}

		_configFile = configFile;
		// A missing file yields default settings; nothing is written until save is called.
		if (!configFile.exists()){
			instance = new TestclientSettings();
			return;
		}
		//read config param from config file
		try {
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// A malformed or unreadable file surfaces as a RuntimeException that wraps the
			// JAXBException.
			instance = (TestclientSettings) unmarshaller.unmarshal(configFile);
		} catch (JAXBException ex){
			throw new RuntimeException(ex);
		}
	}


	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public String getServerCert() {
		return serverCert;
	}

	public void setServerCert(String serverCert) {
		this.serverCert = serverCert;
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

	public void setPassword(String passWord) {
		this.password = passWord;
	}

	/**
	 * Requires a prior init; otherwise the static context and config file are still null.
	 */
	public void save() {
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(this, _configFile);
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}
}
