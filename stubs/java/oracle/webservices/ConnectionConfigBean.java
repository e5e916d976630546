/*
 * Stand-in for the host application server's connection configuration bean (outside code that no
 * registry serves).
 */
package oracle.webservices;

import HTTPClient.AuthorizationPrompter;

import java.net.InetSocketAddress;

import javax.net.ssl.X509TrustManager;

public class ConnectionConfigBean implements ConnectionConfig {
    private AuthorizationPrompter authorizationPrompter;
    private X509TrustManager trustManager;
    private int timeout;
    private InetSocketAddress proxyAddress;

    public void setAuthorizationPrompter(AuthorizationPrompter prompter) {
        this.authorizationPrompter = prompter;
    }

    public AuthorizationPrompter getAuthorizationPrompter() {
        return authorizationPrompter;
    }

    public void setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setProxyAddress(InetSocketAddress proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public InetSocketAddress getProxyAddress() {
        return proxyAddress;
    }
}
