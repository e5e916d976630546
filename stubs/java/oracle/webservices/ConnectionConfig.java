/*
 * Stand-in for the host application server's connection configuration (outside code that no
 * registry serves): what the code that opens a connection needs to know.
 */
package oracle.webservices;

import HTTPClient.AuthorizationPrompter;

import java.net.InetSocketAddress;

import javax.net.ssl.X509TrustManager;

public interface ConnectionConfig {

    void setAuthorizationPrompter(AuthorizationPrompter prompter);

    AuthorizationPrompter getAuthorizationPrompter();

    void setTrustManager(X509TrustManager trustManager);

    X509TrustManager getTrustManager();

    void setTimeout(int timeout);

    int getTimeout();

    void setProxyAddress(InetSocketAddress proxyAddress);

    InetSocketAddress getProxyAddress();
}
