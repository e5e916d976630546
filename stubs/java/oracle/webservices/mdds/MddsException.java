/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): the checked exception of model building and serialization.
 */
package oracle.webservices.mdds;

public class MddsException extends Exception {

    private static final long serialVersionUID = 1L;

    public MddsException(String message) {
        super(message);
    }

    public MddsException(String message, Throwable cause) {
        super(message, cause);
    }
}
