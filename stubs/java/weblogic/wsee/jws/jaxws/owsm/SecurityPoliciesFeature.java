/*
 * Stand-in for the host application server's security policies feature (outside code that no
 * registry serves): a plain WebServiceFeature. With it the client is built from the server's WSDL.
 */
package weblogic.wsee.jws.jaxws.owsm;

import javax.xml.ws.WebServiceFeature;

public class SecurityPoliciesFeature extends WebServiceFeature {

    public SecurityPoliciesFeature() {
        enabled = true;
    }

    public String getID() {
        return getClass().getName();
    }
}
