/*
 * Stand-in for the host application server's DISI service factory (outside code that no registry
 * serves): creates a Service over the JAX-WS reference implementation.
 */
package com.oracle.webservices.api.disi;

import javax.xml.namespace.QName;

public class JRFDISIServiceFactory {

    public Service create(QName serviceName) {
        return new Service(javax.xml.ws.Service.create(serviceName));
    }
}
