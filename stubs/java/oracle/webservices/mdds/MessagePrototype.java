/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): the body content of one SOAP message, as its binding describes it.
 */
package oracle.webservices.mdds;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The parts written in a SOAP body. For a part given by element the part name and namespace are
 * the element's; for a part given by type they are the part name and "". An rpc message has one
 * part, the element named after the operation, whose children are the message's parts.
 */
public class MessagePrototype implements Prototype {

    /** The extension type under which a model Message holds its MessagePrototype. */
    public static final String EXTENSION_TYPE = "oracle.webservices.mdds.MessagePrototype";

    private final List<ComplexPrototype.Part> parts = new ArrayList<ComplexPrototype.Part>();
    private final boolean soap12;
    private final boolean encoded;

    public MessagePrototype(boolean soap12, boolean encoded) {
        this.soap12 = soap12;
        this.encoded = encoded;
    }

    public void addPart(QName wireName, Prototype prototype) {
        parts.add(new ComplexPrototype.Part(wireName, prototype));
    }

    public int getNumParts() {
        return parts.size();
    }

    public String getPartName(int i) {
        return parts.get(i).getName();
    }

    public String getPartNamespace(int i) {
        return parts.get(i).getNamespace();
    }

    public Prototype getPartPrototype(int i) {
        return parts.get(i).getPrototype();
    }

    public boolean isSoap12() {
        return soap12;
    }

    /** True when the soap:body says use="encoded". */
    public boolean isEncoded() {
        return encoded;
    }
}
