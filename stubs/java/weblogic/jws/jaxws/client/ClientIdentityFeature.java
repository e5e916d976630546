/*
 * Stand-in for the host application server's client identity feature (outside code that no
 * registry serves): a plain WebServiceFeature. The host releases the identity it holds on
 * dispose; this stand-in holds none.
 */
package weblogic.jws.jaxws.client;

import javax.xml.ws.WebServiceFeature;

public class ClientIdentityFeature extends WebServiceFeature {

    public String getID() {
        return getClass().getName();
    }

    public void dispose() {
    }
}
