/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): writes a data tree as the body of a SOAP envelope.
 */
package oracle.j2ee.ws.mdds.adt;

import java.util.Collections;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.mdds.WriterEnvelopeBuilder;
import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;

/**
 * Writes a data tree (see ADTUtils.sampleAdtFromPrototype) shaped by a prototype: a Map per
 * message or complex value, keyed by part name, and String.valueOf of each atomic value. A
 * missing or null value writes an empty element.
 */
public class ADTEnvelopeSerializer {

    private static final String SOAP11_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String SOAP12_ENCODING = "http://www.w3.org/2003/05/soap-encoding";

    private boolean alwaysWriteXsiTypeRpcEnc = true;

    /**
     * In the rpc/encoded form, true writes xsi:type on every element, false only on atomic values.
     */
    public void setAlwaysWriteXsiTypeRpcEnc(boolean alwaysWriteXsiTypeRpcEnc) {
        this.alwaysWriteXsiTypeRpcEnc = alwaysWriteXsiTypeRpcEnc;
    }

    /**
     * Writes a whole envelope (SOAP 1.1 or 1.2 as the message's binding says) with an empty header
     * and the message's parts in the body.
     */
    public void serialize(MessagePrototype message, Object value, WriterEnvelopeBuilder builder) throws MddsException {
        builder.startEnvelope(message.isSoap12() ? WriterEnvelopeBuilder.SOAP_12 : WriterEnvelopeBuilder.SOAP_11);
        builder.emptyHeader();
        builder.startBody();
        writeMessage(message, value, builder, message.isEncoded(),
                     message.isSoap12() ? WriterEnvelopeBuilder.SOAP_12 : WriterEnvelopeBuilder.SOAP_11);
        builder.endElement();
        builder.endElement();
        builder.flush();
    }

    /**
     * Writes the value in rpc/encoded form where the builder stands (inside a started body): a
     * message as its parts, a complex or atomic value as one element named
     * after its type.
     */
    public void serializeRpcEnc(Prototype prototype, Object value, WriterEnvelopeBuilder builder,
                                int soapVersion) throws MddsException {
        if (prototype instanceof MessagePrototype) {
            writeMessage((MessagePrototype) prototype, value, builder, true, soapVersion);
        } else {
            String name = prototype instanceof ComplexPrototypeImpl
                          ? ((ComplexPrototypeImpl) prototype).getName().getLocalPart()
                          : ((AtomicPrototype) prototype).getType();
            writeElement(builder, "", name, prototype, value, true, encodingStyle(soapVersion));
        }
        builder.flush();
    }

    private void writeMessage(MessagePrototype message, Object value, WriterEnvelopeBuilder builder,
                              boolean encoded, int soapVersion) throws MddsException {
        Map<?, ?> values = asMap(value, "message");
        String encodingStyle = encoded ? encodingStyle(soapVersion) : null;
        for (int i = 0; i < message.getNumParts(); i++) {
            writeElement(builder, message.getPartNamespace(i), message.getPartName(i), message.getPartPrototype(i),
                         values.get(message.getPartName(i)), encoded, encodingStyle);
        }
    }

    /**
     * @param encodingStyle written as soap:encodingStyle on this element when not null
     */
    private void writeElement(WriterEnvelopeBuilder builder, String namespace, String name, Prototype prototype,
                              Object value, boolean encoded, String encodingStyle) throws MddsException {
        builder.startElement(namespace, name);
        if (encodingStyle != null) {
            startEncoded(builder, encodingStyle);
        }
        if (prototype instanceof AtomicPrototype) {
            if (encoded) {
                builder.xsiType(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, ((AtomicPrototype) prototype).getType()));
            }
            builder.text(value == null ? "" : String.valueOf(value));
        } else if (prototype instanceof ComplexPrototype) {
            ComplexPrototype complex = (ComplexPrototype) prototype;
            if (encoded && alwaysWriteXsiTypeRpcEnc && prototype instanceof ComplexPrototypeImpl
                && ((ComplexPrototypeImpl) prototype).getTypeName() != null) {
                builder.xsiType(((ComplexPrototypeImpl) prototype).getTypeName());
            }
            Map<?, ?> values = asMap(value, name);
            for (int i = 0; i < complex.getNumParts(); i++) {
                ComplexPrototype.Part part = complex.getPart(i);
                writeElement(builder, part.getNamespace(), part.getName(), part.getPrototype(),
                             values.get(part.getName()), encoded, null);
            }
        }
        builder.endElement();
    }

    /** Marks the element just started as encoded and declares the prefixes its xsi:types use. */
    private static void startEncoded(WriterEnvelopeBuilder builder, String encodingStyle) throws MddsException {
        builder.attribute(builder.getEnvelopeNamespace(), "encodingStyle", encodingStyle);
        builder.declareNamespace(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);
        builder.declareNamespace(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    }

    private static String encodingStyle(int soapVersion) {
        return soapVersion == WriterEnvelopeBuilder.SOAP_12 ? SOAP12_ENCODING : SOAP11_ENCODING;
    }

    private static Map<?, ?> asMap(Object value, String name) throws MddsException {
        if (value == null) {
            return Collections.emptyMap();
        }
        if (!(value instanceof Map)) {
            throw new MddsException("The value of " + name + " must be a Map of its parts, not "
                                    + value.getClass().getName());
        }
        return (Map<?, ?>) value;
    }
}
