/*
 * Stand-in for the host application server's web service model (outside code that no registry
 * serves): one WSDL port with the operations of its binding.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

public class Port {

    private final String name;
    private final List<Operation> operations = new ArrayList<Operation>();

    public Port(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The binding operations in WSDL order. */
    public List<Operation> getOperations() {
        return operations;
    }
}
