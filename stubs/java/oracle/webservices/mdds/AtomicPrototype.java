/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): a simple value.
 */
package oracle.webservices.mdds;

/**
 * A simple value, typed by the local name of its XML Schema built-in type ("string", "int", ...).
 * A restriction of a built-in type counts as its base.
 */
public class AtomicPrototype implements Prototype {

    private final String type;
    private final String enumeration;

    /**
     * @param enumeration the first value a restriction enumerates, or null
     */
    public AtomicPrototype(String type, String enumeration) {
        this.type = type;
        this.enumeration = enumeration;
    }

    public String getType() {
        return type;
    }

    /** The first enumerated value, used as the sample instead of the type's; or null. */
    public String getEnumeration() {
        return enumeration;
    }
}
