package com.oracle.webservices.testclient.core.ws.msgdump;

import com.oracle.webservices.testclient.beans.MessageBean;
import com.oracle.webservices.testclient.core.util.XmlFormatter;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Queues each message of an invocation as an indented MessageBean for TestResultGenerator. The
 * beans are numbered in the order the messages passed.
 */
public class SoapMessageDumpListener {
	private final ConcurrentLinkedQueue<MessageBean> queue;
	private final AtomicInteger counter = new AtomicInteger();

	public SoapMessageDumpListener(ConcurrentLinkedQueue<MessageBean> queue) {
		this.queue = queue;
	}

	public void requestSent(Source message, MessageBean.MessageType type) {
		dump(message, MessageBean.ContentType.REQUEST, type);
	}

	public void responseReceived(Source message, MessageBean.MessageType type) {
		dump(message, MessageBean.ContentType.RESPONSE, type);
	}

	private void dump(Source message, MessageBean.ContentType contentType,
			MessageBean.MessageType type) {
		if (message == null) {
			return;
		}
		MessageBean bean = new MessageBean(counter.incrementAndGet(), toIndentedXml(message));
		bean.setContentType(contentType);
		bean.setMessageType(type);
		queue.add(bean);
	}

	/**
	 * Copies the message into a new DOM and drops its whitespace-only text, so that the message
	 * is indented afresh whatever layout it came with.
	 */
	private static String toIndentedXml(Source message) {
		try {
			DOMResult copy = new DOMResult();
			TransformerFactory.newInstance().newTransformer().transform(message, copy);
			Document doc = (Document) copy.getNode();
			removeWhitespaceText(doc.getDocumentElement());
			return XmlFormatter.elementToIndentedString(doc.getDocumentElement()).trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void removeWhitespaceText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				removeWhitespaceText(child);
			}
			child = next;
		}
	}
}
