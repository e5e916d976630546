/*
 * Unchecked exception with the four standard constructor forms and no added state, so callers need
 * not declare or catch it.
 */
package com.oracle.webservices.testclient.core.exception;

public class DaoAccessException extends RuntimeException {
    public DaoAccessException() {
    }

    public DaoAccessException(String message) {
        super(message);
    }

    public DaoAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public DaoAccessException(Throwable cause) {
        super(cause);
    }
}
