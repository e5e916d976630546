/*
 * An unchecked exception that can carry an ErrorMsgBean as well as, or instead of, the usual
 * message and cause.
 */
package com.oracle.webservices.testclient.exception;

import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

public class WSTestRuntimeException extends RuntimeException {
    /**
     * Null unless it is set through the ErrorMsgBean constructor or the setter.
     */
    private ErrorMsgBean errorMsgBean = null;

    public WSTestRuntimeException() {
    }

    public WSTestRuntimeException(String s) {
        super(s);
    }

    public WSTestRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public WSTestRuntimeException(Throwable throwable) {
        super(throwable);
    }

    /**
     * This constructor sets no message or cause, so getMessage returns null and callers must read
     * the bean.
     */
    public WSTestRuntimeException(ErrorMsgBean emb) {
        errorMsgBean = emb;
    }

    public ErrorMsgBean getErrorMsgBean() {
        return errorMsgBean;
    }

    public void setErrorMsgBean(ErrorMsgBean errorMsgBean) {
        this.errorMsgBean = errorMsgBean;
    }
}
