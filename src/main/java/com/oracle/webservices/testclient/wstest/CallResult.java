/*
 * Holds the record of one web service call: the operation, the request and response XML, the HTTP
 * status, the failure cause and the start and end times, plus a queue of message beans. Results
 * sort by start time and then by end time, and the duration is the difference of the two. The
 * queue and the test config are transient, so serialization leaves them out and they come back
 * null.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.beans.MessageBean;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CallResult implements Comparable<CallResult>, Serializable {
	private static final long serialVersionUID = 1L;
	private String id = null;
	/**
	 * A concurrent queue, so entries may be added from several threads without outside locking.
	 */
	private transient ConcurrentLinkedQueue<MessageBean> msgBeanLinkedQueue = new ConcurrentLinkedQueue<MessageBean>();
	private WebServiceOperationInfo operation;
	private String requestXml = null;
	private String responseXml = null;
	/**
	 * Both times default to construction time, so getCallDuration returns about zero until they
	 * are set.
	 */
	private Date callStart = new Date();
	private Date callEnd = new Date();
	private boolean isInvokeComplete = false;
	private Throwable failureCause = null;
	private transient TTestConfig testConfig = null;
        /**
         * Stays 0 until a caller sets a status code.
         */
        private int httpResponseCode = 0;
        
        
        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public void setHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }
        

	public ConcurrentLinkedQueue<MessageBean> getMsgBeanLinkedQueue() {
	    return msgBeanLinkedQueue;
	}
	
	public void setMsgBeanLinkedQueue(
		ConcurrentLinkedQueue<MessageBean> msgBeanLinkedQueue) {
	    this.msgBeanLinkedQueue = msgBeanLinkedQueue;
	}
	    
    /**
     * setOperation must have been called first; with no operation this throws
     * NullPointerException.
     */
    public boolean isOneWay() {
	return operation.isOneWay();
    }

    public void setOperation(WebServiceOperationInfo operation) {
	this.operation = operation;
    }

    public WebServiceOperationInfo getOperation() {
	return operation;
    }

    @Override
    public int compareTo(CallResult o) {
	// Example: two results that started in the same millisecond are ordered by end time, so the
	// one that ended earlier sorts first.
	int startResult = this.callStart.compareTo(o.callStart);
	if (startResult == 0) {
	    return this.callEnd.compareTo(o.callEnd);
	} else {
	    return startResult;
	}
    }
    
    public Date getCallEnd() {
    	return callEnd;
    }

    public void setCallEnd(Date callEnd) {
    	this.callEnd = callEnd;
    }

    public Date getCallStart() {
    	return callStart;
    }

    public void setCallStart(Date callStart) {
    	this.callStart = callStart;
    }

    /**
     * In milliseconds; negative if the end time was set earlier than the start.
     */
    public long getCallDuration() {
	return callEnd.getTime() - callStart.getTime();
    }

    public String getId() {
	// The id is made on first request and then kept, so repeated calls return the same value.
	if (id == null) {
	    id = UUID.randomUUID().toString();
	}
	return id;
    }

    public String getRequestXml() {
        return requestXml;
    }

    public void setRequestXml(String requestXml) {
        this.requestXml = requestXml;
    }

    public String getResponseXml() {
        return responseXml;
    }

    public void setResponseXml(String responseXml) {
        this.responseXml = responseXml;
    }

	public boolean isInvokeComplete() {
		return isInvokeComplete;
	}

	public void setInvokeComplete(boolean invokeComplete) {
		isInvokeComplete = invokeComplete;
	}

	public Throwable getFailureCause() {
		return failureCause;
	}

	public void setFailureCause(Throwable failureCause) {
		this.failureCause = failureCause;
	}

	public TTestConfig getTestConfig() {
		return testConfig;
	}

	public void setTestConfig(TTestConfig testConfig) {
		this.testConfig = testConfig;
	} 
	
}
