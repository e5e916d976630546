/*
 * Stand-in for the host application server's web service model (outside code that no registry
 * serves): one input or output message, holding its descriptions by extension type.
 */
package oracle.webservices.model;

import java.util.HashMap;
import java.util.Map;

public class Message {

    private final Map<String, Object> extensions = new HashMap<String, Object>();

    public void setExtension(String type, Object extension) {
        extensions.put(type, extension);
    }

    /** The extension of this type (MessagePrototype.EXTENSION_TYPE gives the prototype), or null. */
    public Object getExtension(String type) {
        return extensions.get(type);
    }
}
