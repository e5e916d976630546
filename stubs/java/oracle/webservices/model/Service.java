/*
 * Stand-in for the host application server's web service model (outside code that no registry
 * serves): one WSDL service.
 */
package oracle.webservices.model;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class Service {

    private final QName name;
    private final Map<String, Port> ports = new LinkedHashMap<String, Port>();

    public Service(QName name) {
        this.name = name;
    }

    public QName getName() {
        return name;
    }

    public void addPort(Port port) {
        ports.put(port.getName(), port);
    }

    /** The port with this local name, or null. */
    public Port getPort(String localName) {
        return ports.get(localName);
    }
}
