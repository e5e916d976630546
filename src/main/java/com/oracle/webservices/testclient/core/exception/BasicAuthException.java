/*
 * Unchecked exception carrying, besides the usual message and cause, a separate reason string that
 * starts empty and changes only through setReason; no constructor sets it.
 */
package com.oracle.webservices.testclient.core.exception;

public class BasicAuthException extends RuntimeException {
    private String reason = "";

    public BasicAuthException() {
    }

    public BasicAuthException(String message) {
        super(message);
    }

    public BasicAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public BasicAuthException(Throwable cause) {
        super(cause);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
