/*
 * Builds the per-request connection settings used to call a WSDL's endpoints, based on credentials
 * kept in the HTTP session. The session holds a map from WSDL URL to ConnectionConfigBean. store
 * fills that map from query parameters, and getConfig reads it to produce a ConnectionConfig. That
 * config is wrapped in a holder that records whether credentials were given and whether a server
 * asked for them. The timeout and the trust check are static settings shared by every config built
 * here.
 */
package com.oracle.webservices.testclient.ws.action;

import HTTPClient.AuthorizationInfo;
import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;

import com.oracle.webservices.testclient.beans.ConnectionConfigBean;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.TestPageProxy;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.webservices.ConnectionConfig;

public class ConnectionConfigHelper {
	private static Logger log = Logger.getLogger(ConnectionConfigHelper.class.getName());
	/**
	 * Connect/read timeout in milliseconds for every config built here; 120000 is two minutes.
	 */
	private static int connectiontimeout = 120000;


	static {

		// If the system property is not numeric, parseInt throws, so the default is kept and the
		// log line is skipped.
		try {
			connectiontimeout = Integer.parseInt(System.getProperty(
					"com.oracle.webservices.testclient.connectTimeout",
					"120000"));
				log.fine("setting default connect/read timeout to " + connectiontimeout + "milliseconds");
		} catch (Exception e) {
			// keep the default timeout
		}
	}

	public static int getTimeout(){
		return connectiontimeout;
	}

	/**
	 * Uses getSession(false) so that reading settings never creates a session. With no session, no
	 * map or no entry for this WSDL, an empty bean is used instead, so the credentials are null.
	 */
	public static ConnectionConfigHolder getConfig(String wsdl, final HttpServletRequest request){
		HttpSession session = request.getSession(false);

		Map<String, ConnectionConfigBean> ccbMap = null;
		if(session!=null){
			ccbMap = (Map<String, ConnectionConfigBean>)session.getAttribute(ActionData.SESSION_CCB_MAP);

		}

		ConnectionConfigBean connectionConfigBean = null;

		if(ccbMap!=null){
			connectionConfigBean = ccbMap.get(wsdl);
		}

		if (connectionConfigBean==null){
			connectionConfigBean = new ConnectionConfigBean();
		}

		// These values are captured as finals for the prompter below, so later edits to the stored
		// bean do not reach this config.
		final String username = connectionConfigBean.getUserName();
		final String password = connectionConfigBean.getPassword();

		ConnectionConfig connectionConfig = new oracle.webservices.ConnectionConfigBean();

		final ConnectionConfigHolder connectionConfigHolder = new ConnectionConfigHolder(connectionConfig);

		// When called, the prompter first marks the holder as auth-required, so the flag is set
		// even when missing credentials make it throw.
		connectionConfig.setAuthorizationPrompter(new AuthorizationPrompter() {
			@Override
			public NVPair getUsernamePassword(AuthorizationInfo authorizationInfo, boolean b) {
				connectionConfigHolder.setAuthRequired(true);

				if(username!=null && password!=null){
					return new NVPair(username, password);
				}
				else{
					throw new RuntimeException("HTTP connection error code is 401");
				}
			}
		});
		connectionConfig.setTrustManager(DefaultTrustStoreX509TrustManager.Instance);
		connectionConfig.setTimeout(connectiontimeout);

		// True only when both name and password are non-null; an empty string still counts as
		// provided.
		connectionConfigHolder.setUsernamePasswordProvided(username!=null && password!=null);

		// A request attribute takes precedence over the use_proxy request parameter. Either value
		// reading "true" in any case, or the stored bean's flag, turns the proxy on.
		String useProxy = (String)request.getAttribute("use_proxy");
		if(useProxy==null)
			useProxy = (String)request.getParameter("use_proxy");

		if( (useProxy!=null && useProxy.equalsIgnoreCase("true")) || connectionConfigBean.isUseProxy() ){
			TestPageProxy tp = TestPageProxy.getInstance();
			// The address comes from the shared TestPageProxy settings, not from the bean. If
			// those settings are not valid, no proxy is set and only a fine-level log line records
			// it.
			if (tp.isValid()){
				InetSocketAddress proxyAddr = new InetSocketAddress(tp.getProxyHost(), tp.getProxyPort());
				connectionConfig.setProxyAddress(proxyAddr);
			}
            else{
				log.fine("No valid proxy setting found. ProxyHost: "+connectionConfigBean.getProxyHost() + "   ProxyPort: "+connectionConfigBean.getProxyPort());
			}
		}
		else{//if not using proxy, set this to null
			// Clearing the stored bean's flag means a later call follows only that request's
			// use_proxy. When no bean was stored, the change lands on a throwaway bean.
			connectionConfigBean.setUseProxy(false);
			connectionConfig.setProxyAddress(null);
		}

		return connectionConfigHolder;
	}

	/**
	 * Read-only lookup: returns null when there is no session, no map or no entry for this WSDL.
	 */
	public static ConnectionConfigBean getStoredConnectionConfigBean(String wsdl, HttpServletRequest request){

		HttpSession session = request.getSession(false);
		if(session!=null){
			Map<String, ConnectionConfigBean> ccbMap = (Map<String, ConnectionConfigBean>)session.getAttribute(ActionData.SESSION_CCB_MAP);
			if(ccbMap!=null)
				return ccbMap.get(wsdl);
		}

		return null;
	}

	/**
	 * Unlike the lookup above, this creates the session, the map and the bean as needed. The
	 * returned bean is therefore always in the session, and edits to it last for the session.
	 */
	public static ConnectionConfigBean getOrCreateConnectionConfigBean(String wsdl, HttpServletRequest request){
		Map<String, ConnectionConfigBean> ccbMap = getConnConfigBeanMap(request);
		ConnectionConfigBean ccb = ccbMap.get(wsdl);
		if (ccb==null){
			ccb = new ConnectionConfigBean();
			ccbMap.put(wsdl, ccb);
		}
		return ccb;
	}

	private static Map<String, ConnectionConfigBean> getConnConfigBeanMap(HttpServletRequest request){
		Map<String, ConnectionConfigBean> ccbMap = (Map<String, ConnectionConfigBean>)request.getSession().getAttribute(ActionData.SESSION_CCB_MAP);
		if(ccbMap==null){
			ccbMap = new HashMap<String, ConnectionConfigBean>();
			request.getSession().setAttribute(ActionData.SESSION_CCB_MAP, ccbMap);
		}
		return ccbMap;
	}

	/**
	 * Always store info in the session, in the ConnectionConfigBean of the wsdlUrl. Keys will overwrite.
	 */
	public static void store(KeyValuesMap<String, String> queryParams, HttpServletRequest request){
		// The bean is keyed by the wsdlUrl parameter, the same key getConfig later uses to find
		// these credentials.
		ConnectionConfigBean ccb = getOrCreateConnectionConfigBean(queryParams.getFirstValue("wsdlUrl"), request);
		String username = queryParams.getFirstValue("basicauth_username");
		ccb.setUserName(username);

		String password = queryParams.getFirstValue("basicauth_password");
		ccb.setPassword(password);
	}

	/**
	 * Trust manager that hands server checks to the JVM's default trust store and advertises no
	 * accepted issuers.
	 */
	private static class DefaultTrustStoreX509TrustManager implements X509TrustManager {

		public static X509TrustManager Instance = new DefaultTrustStoreX509TrustManager();

		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {}

		/**
		 * The server's certificate must be trusted by the JVM's default trust store.
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
			// Initialising the factory with a null KeyStore loads the default trust store. Any
			// setup failure becomes a CertificateException, so the server check fails instead of
			// passing.
			TrustManagerFactory factory;
			try {
				factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(x509Certificates, s);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
