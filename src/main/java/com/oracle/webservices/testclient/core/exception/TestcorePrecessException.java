/*
 * Unchecked exception adding nothing to RuntimeException beyond its four constructors, so it
 * passes through methods that declare no exceptions.
 */
package com.oracle.webservices.testclient.core.exception;

public class TestcorePrecessException extends RuntimeException {
    public TestcorePrecessException() {
    }

    public TestcorePrecessException(String message) {
        super(message);
    }

    public TestcorePrecessException(String message, Throwable cause) {
        super(message, cause);
    }

    public TestcorePrecessException(Throwable cause) {
        super(cause);
    }
}
