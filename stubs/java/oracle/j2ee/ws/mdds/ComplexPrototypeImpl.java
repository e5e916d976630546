/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): the complex prototype built from an XML Schema complex type.
 */
package oracle.j2ee.ws.mdds;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.Prototype;

public class ComplexPrototypeImpl implements ComplexPrototype {

    private final QName name;
    private final boolean anonymous;
    private final List<Part> parts = new ArrayList<Part>();

    /**
     * @param name the complex type's name, or the element's name for an anonymous type
     */
    public ComplexPrototypeImpl(QName name, boolean anonymous) {
        this.name = name;
        this.anonymous = anonymous;
    }

    public QName getName() {
        return name;
    }

    /** The type's name for xsi:type, or null for an anonymous type. */
    public QName getTypeName() {
        return anonymous ? null : name;
    }

    public void addPart(QName wireName, Prototype prototype) {
        parts.add(new Part(wireName, prototype));
    }

    public int getNumParts() {
        return parts.size();
    }

    public Part getPart(int index) {
        return parts.get(index);
    }
}
