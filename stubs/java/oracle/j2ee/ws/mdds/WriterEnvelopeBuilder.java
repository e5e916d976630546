/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): writes an indented SOAP envelope to a Writer.
 */
package oracle.j2ee.ws.mdds;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import oracle.webservices.mdds.MddsException;

/**
 * Writes elements as they come, each on its own line indented by its depth. The envelope's
 * prefix is always "soap"; other namespaces get a prefix (ns1, ns2, ...) declared on the first
 * element that needs it. An element with no name space is written unprefixed and is then in no
 * namespace, since no default namespace is ever declared.
 */
public class WriterEnvelopeBuilder {

    public static final int SOAP_11 = 11;
    public static final int SOAP_12 = 12;
    public static final String SOAP11_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";

    private static final String INDENT = "    ";

    private final Writer writer;
    private final Deque<OpenElement> openElements = new ArrayDeque<OpenElement>();
    private final Map<String, String> prefixNames = new HashMap<String, String>();
    private int soapVersion = SOAP_11;
    private int generatedPrefixes;

    public WriterEnvelopeBuilder(Writer writer) {
        this.writer = writer;
        prefixNames.put(XMLConstants.W3C_XML_SCHEMA_NS_URI, "xsd");
        prefixNames.put(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi");
    }

    /**
     * Starts soap:Envelope in the namespace of the SOAP version (SOAP_12, else SOAP 1.1).
     */
    public void startEnvelope(int soapVersion) throws MddsException {
        this.soapVersion = soapVersion == SOAP_12 ? SOAP_12 : SOAP_11;
        String namespace = this.soapVersion == SOAP_12 ? SOAP12_ENVELOPE_NS : SOAP11_ENVELOPE_NS;
        prefixNames.put(namespace, "soap");
        startElement(namespace, "Envelope");
        closeStartTag();
    }

    /** Writes an empty soap:Header. */
    public void emptyHeader() throws MddsException {
        startElement(getEnvelopeNamespace(), "Header");
        endElement();
    }

    /** Starts soap:Body; its tags are always written as a pair, even when it stays empty. */
    public void startBody() throws MddsException {
        startElement(getEnvelopeNamespace(), "Body");
        closeStartTag();
    }

    public void startElement(String namespace, String localName) throws MddsException {
        OpenElement parent = openElements.peek();
        if (parent != null) {
            closeStartTag();
            parent.hasChildren = true;
        }
        OpenElement element = new OpenElement();
        openElements.push(element);
        StringBuilder tag = new StringBuilder();
        if (namespace != null && !namespace.isEmpty()) {
            tag.append(prefix(namespace)).append(':');
        }
        element.tag = tag.append(localName).toString();
        write((parent == null ? "" : "\n" + indent()) + "<" + element.tag + element.declarations);
        element.declarations.setLength(0);
        element.startTagOpen = true;
    }

    /** Adds an attribute to the element just started. */
    public void attribute(String namespace, String localName, String value) throws MddsException {
        String name = namespace == null || namespace.isEmpty() ? localName : prefix(namespace) + ":" + localName;
        flushDeclarations();
        write(" " + name + "=\"" + escape(value).replace("\"", "&quot;") + "\"");
    }

    /** Declares the namespace on the element just started unless a prefix for it is in scope. */
    public void declareNamespace(String namespace) throws MddsException {
        prefix(namespace);
        flushDeclarations();
    }

    /** Adds an xsi:type attribute naming the type to the element just started. */
    public void xsiType(QName type) throws MddsException {
        String value = type.getNamespaceURI().isEmpty() ? type.getLocalPart()
                       : prefix(type.getNamespaceURI()) + ":" + type.getLocalPart();
        attribute(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type", value);
    }

    /** Writes text content of the current element; empty text leaves the element empty. */
    public void text(String text) throws MddsException {
        if (text != null && !text.isEmpty()) {
            closeStartTag();
            write(escape(text));
        }
    }

    public void endElement() throws MddsException {
        OpenElement element = openElements.peek();
        if (element.startTagOpen) {
            flushDeclarations();
            openElements.pop();
            write("/>");
            return;
        }
        String indent = indent();
        openElements.pop();
        write((element.hasChildren ? "\n" + indent : "") + "</" + element.tag + ">");
        if (openElements.isEmpty()) {
            write("\n");
        }
    }

    public void flush() throws MddsException {
        try {
            writer.flush();
        } catch (IOException e) {
            throw new MddsException(e.getMessage(), e);
        }
    }

    public String getEnvelopeNamespace() {
        return soapVersion == SOAP_12 ? SOAP12_ENVELOPE_NS : SOAP11_ENVELOPE_NS;
    }

    /** The prefix in scope for the namespace, declared on the current element when none is. */
    private String prefix(String namespace) {
        for (OpenElement open : openElements) {
            String prefix = open.prefixes.get(namespace);
            if (prefix != null) {
                return prefix;
            }
        }
        String prefix = prefixNames.get(namespace);
        if (prefix == null) {
            prefix = "ns" + (++generatedPrefixes);
            prefixNames.put(namespace, prefix);
        }
        OpenElement current = openElements.peek();
        current.prefixes.put(namespace, prefix);
        current.declarations.append(" xmlns:").append(prefix).append("=\"").append(escape(namespace)).append('"');
        return prefix;
    }

    private void flushDeclarations() throws MddsException {
        OpenElement current = openElements.peek();
        write(current.declarations.toString());
        current.declarations.setLength(0);
    }

    private void closeStartTag() throws MddsException {
        OpenElement current = openElements.peek();
        if (current.startTagOpen) {
            flushDeclarations();
            write(">");
            current.startTagOpen = false;
        }
    }

    private String indent() {
        StringBuilder indent = new StringBuilder();
        for (int i = 1; i < openElements.size(); i++) {
            indent.append(INDENT);
        }
        return indent.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void write(String text) throws MddsException {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new MddsException(e.getMessage(), e);
        }
    }

    private static class OpenElement {
        String tag;
        final Map<String, String> prefixes = new HashMap<String, String>();
        final StringBuilder declarations = new StringBuilder();
        boolean startTagOpen;
        boolean hasChildren;
    }
}
