/*
 * Serializes DOM elements to indented XML text with a JAXP Transformer and escapes XML text so a
 * browser shows it literally. elementToString takes the shared output properties, turns off the
 * XML declaration and reads the text back from the StringWriter that transform fills. The escape
 * methods are chains of replaceAll calls whose order matters: ampersands go first and tabs become
 * spaces before space pairs become &nbsp;. removeSoapFromRawmessage flattens a raw message and
 * cuts out the content between the soap:Body tags.
 */
package com.oracle.webservices.testclient.core.util;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class XmlFormatter {
	private static String elementToString(Element element){
		DOMSource ds = new DOMSource(element);
		Properties op = getXMLTransformerProperties();
		// The declaration is dropped so the text starts at the element itself.
		op.setProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
		StreamResult sr = transform(op, ds);
		// The writer is the StringWriter created in transform, so toString returns the serialized
		// XML.
		return sr.getWriter().toString();
	}
	
	public static String elementToIndentedString(Element element) {
		String xmlString = elementToString(element);
		// Windows line endings from the transformer become plain newlines.
		xmlString = xmlString.replaceAll("\r\n", "\n");
		return xmlString;
	}
	
	public static String formatSoapXml(Element element){
		String requestXml = elementToString(element);
		String formattedRequestXml = escapeSoapXmlForHtml(requestXml);
		return formattedRequestXml;
	}
	
	public static String escapeSoapXmlForHtml(String requestXml){
		String ret = requestXml;
		ret = ret.replaceAll("&", "&amp;");
		ret = ret.replaceAll("<", "&lt;");
		ret = ret.replaceAll(">", "&gt;");
		// CRLF is replaced before lone LF, so a Windows line break gives one <br/> and leaves no
		// carriage return behind.
		ret = ret.replaceAll("\r\n", "<br/>");
		ret = ret.replaceAll("\n", "<br/>");
		// Tabs become four spaces, so the next step turns them into four &nbsp;.
		ret = ret.replaceAll("\t", "    ");
		// Each pair of spaces becomes two &nbsp; so the browser keeps the indentation; for
		// example, five spaces become four &nbsp; and one plain space.
		ret = ret.replaceAll("  ", "&nbsp;&nbsp;");
		return ret;
	}
	
	public static String escapeXmlForHtmlTextArea(String s){
		// The ampersand step must come before the tag steps, otherwise the "&lt;" they produce
		// would become "&amp;lt;".
		String ret = s;
		//xml entity
		ret = ret.replaceAll("&", "&amp;");
		//html tag
		ret = ret.replaceAll("<", "&lt;");
		ret = ret.replaceAll(">", "&gt;");
		//format
		ret = ret.replaceAll("\t", "    ");
		// Unlike escapeSoapXmlForHtml, line breaks are kept as they are.
		ret = ret.replaceAll("  ", "&nbsp;&nbsp;");
		return ret;
	}
	
	public static String removeSoapFromRawmessage(String s){
        String ret = s;
        // Carriage returns, line feeds and pairs of spaces are removed so the body tags are
        // searched in one flat string; three spaces shrink to one.
        ret = ret.replaceAll("\r", "");
        ret = ret.replaceAll("\n", "");
        ret = ret.replaceAll("  ", "");
        // Blank input is returned as it is.
        if(ret == null || ret.trim().length()==0){
            return ret;
        }else{
            // Returns the text between the literal "<soap:Body>" and "</soap:Body>" tags, for
            // example "<soap:Body><a/></soap:Body>" gives "<a/>". Without the closing tag indexOf
            // gives -1 and substring throws.
            return ret.substring(ret.indexOf("<soap:Body>")+"<soap:Body>".length(), ret.indexOf("</soap:Body>"));
        }
    }
	
	/**
	 * Uses a new Transformer from the default factory on each call; without a stylesheet it copies
	 * the source as it is, applying only the given output properties. Any failure is rethrown
	 * unchecked.
	 */
	public static StreamResult transform(Properties pro,Source ss){
		try {
			Writer w = new StringWriter();
	        StreamResult sr = new StreamResult(w);
	        Transformer trans = TransformerFactory.newInstance().newTransformer();
	        trans.setOutputProperties(pro);
	        trans.transform(ss, sr);
	        return sr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * A new Properties object is built on each call, so callers such as elementToString can add
	 * keys without affecting other callers.
	 */
	public static Properties getXMLTransformerProperties() {
        Properties oprops = new Properties();
        oprops.put(javax.xml.transform.OutputKeys.INDENT, "yes");
        // The Apache xslt output key gives four spaces per nesting level.
        oprops.put("{http://xml.apache.org/xslt}indent-amount", "4");
        return oprops;
    }
}
