/*
 * Stand-in for the host application server's asynchronous client transport feature (outside code
 * that no registry serves): a plain WebServiceFeature.
 */
package weblogic.jws.jaxws.client.async;

import javax.xml.ws.WebServiceFeature;

public class AsyncClientTransportFeature extends WebServiceFeature {

    public String getID() {
        return getClass().getName();
    }
}
