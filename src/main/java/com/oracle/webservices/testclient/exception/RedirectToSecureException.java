package com.oracle.webservices.testclient.exception;

/**
 * Thrown when an HTTPS redirect occurs; carries the HTTPS port.
 */
public class RedirectToSecureException extends Exception {

    private int port;

    /**
     * Message and cause are left empty; callers read the port through getHttpsPort.
     */
    public RedirectToSecureException(int httpsPort) {
        super();
        this.port = httpsPort;
    }

    public int getHttpsPort() {
        return this.port;
    }
}
