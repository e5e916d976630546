package com.oracle.webservices.testclient.beans;

/**
 * One message of an invocation as the result page shows it: what it is (request, response or
 * error), in which form (a SOAP or XML message, or a stack trace), and whether a result has
 * already taken it.
 */
public class MessageBean {

	public static enum ContentType {
		REQUEST, RESPONSE, ERROR
	}

	public static enum MessageType {
		SOAP, XML, STACK
	}

	private final int id;
	private final String message;
	private boolean retrieved = false;
	private ContentType contentType;
	private MessageType messageType;

	public MessageBean(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public boolean isRetrieved() {
		return retrieved;
	}

	public void setRetrieved(boolean retrieved) {
		this.retrieved = retrieved;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
}
