/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): the common type of every prototype in a message description.
 */
package oracle.webservices.mdds;

/**
 * Describes the shape of a value in a SOAP message: a MessagePrototype, a ComplexPrototype or an
 * AtomicPrototype.
 */
public interface Prototype {
}
