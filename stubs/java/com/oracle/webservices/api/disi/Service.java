/*
 * Stand-in for the host application server's DISI service (outside code that no registry serves):
 * adds ports and creates real JAX-WS dispatches through a javax.xml.ws.Service underneath.
 */
package com.oracle.webservices.api.disi;

import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Dispatch;
import javax.xml.ws.WebServiceFeature;

public class Service {
    private static final Logger LOGGER = Logger.getLogger(Service.class.getName());

    private final javax.xml.ws.Service delegate;

    Service(javax.xml.ws.Service delegate) {
        this.delegate = delegate;
    }

    public void addPort(QName portName, String bindingId, String endpointAddress) {
        delegate.addPort(portName, bindingId, endpointAddress);
    }

    public <T> Dispatch<T> createDispatch(QName portName, Class<T> type, javax.xml.ws.Service.Mode mode, WebServiceFeature... features) {
        LOGGER.fine("DISI dispatch for " + portName);
        return delegate.createDispatch(portName, type, mode, features);
    }
}
