/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): a value made of named child elements.
 */
package oracle.webservices.mdds;

import javax.xml.namespace.QName;

public interface ComplexPrototype extends Prototype {

    int getNumParts();

    Part getPart(int index);

    /**
     * One child element: its name, its namespace ("" when unqualified) and its prototype.
     */
    class Part {
        private final String name;
        private final String namespace;
        private final Prototype prototype;

        public Part(QName wireName, Prototype prototype) {
            this.name = wireName.getLocalPart();
            this.namespace = wireName.getNamespaceURI();
            this.prototype = prototype;
        }

        public String getName() {
            return name;
        }

        public String getNamespace() {
            return namespace;
        }

        public Prototype getPrototype() {
            return prototype;
        }
    }
}
