/*
 * Stand-in for the host application server's web service model (outside code that no registry
 * serves): the services of one WSDL with their ports and operations.
 */
package oracle.webservices.model;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class Model {

    private final Map<QName, Service> services = new LinkedHashMap<QName, Service>();

    public void addService(Service service) {
        services.put(service.getName(), service);
    }

    /** The service with this name, or null. */
    public Service getService(QName name) {
        return services.get(name);
    }
}
