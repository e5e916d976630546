/*
 * Stand-in for the host application server's web services implementation type (outside code that
 * no registry serves).
 */
package oracle.webservices;

public enum ImplType {
    WSEE, JRF
}
