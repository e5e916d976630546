package com.oracle.webservices.testclient.beans;

import java.io.Serializable;

/**
 * What the session keeps for one WSDL URL to connect to it: the basic authentication credentials
 * given for it and whether it is fetched through the proxy. No
 * proxy of its own is set: the proxy comes from the General setting (TestPageProxy), and the host
 * and port here only show up in the log.
 */
public class ConnectionConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String password;
    private boolean useProxy;
    private String proxyHost;
    private int proxyPort;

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

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
