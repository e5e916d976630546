package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

/**
 * A key pair held in a keystore: the keystore file, the key's alias and its password.
 */
public class KeyPair {
    private String keyStore;
    private String alias;
    private String password;

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
