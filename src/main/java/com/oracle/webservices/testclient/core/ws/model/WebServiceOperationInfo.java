package com.oracle.webservices.testclient.core.ws.model;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * One operation of a WSDL port with what an invocation needs: binding id, style, SOAP version and
 * action values.
 */
public class WebServiceOperationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final QName qName;
    private final String bindingId;
    private final boolean oneWay;
    private final boolean rpc;
    private final String soapAction;
    private final String wsaAction;
    private final WebServiceId webServiceId;
    private final boolean usesPolicies;
    private final boolean soap12;

    public WebServiceOperationInfo(QName qName, String bindingId, boolean oneWay, boolean rpc, String soapAction,
            String wsaAction, WebServiceId webServiceId, boolean usesPolicies, boolean isSoap12) {
        this.qName = qName;
        this.bindingId = bindingId;
        this.oneWay = oneWay;
        this.rpc = rpc;
        this.soapAction = soapAction;
        this.wsaAction = wsaAction;
        this.webServiceId = webServiceId;
        this.usesPolicies = usesPolicies;
        this.soap12 = isSoap12;
    }

    /**
     * The operation's local name.
     */
    public String getName() {
        return qName.getLocalPart();
    }

    public QName getQName() {
        return qName;
    }

    public String getBindingId() {
        return bindingId;
    }

    public boolean isOneWay() {
        return oneWay;
    }

    public boolean isRpc() {
        return rpc;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public String getWsaAction() {
        return wsaAction;
    }

    public WebServiceId getWebServiceId() {
        return webServiceId;
    }

    public boolean isUsesPolicies() {
        return usesPolicies;
    }

    public boolean isSoap12() {
        return soap12;
    }

    /**
     * The same for the same operation of the same WSDL, service and port, whenever the WSDL is
     * parsed.
     */
    public int getId() {
        return (webServiceId == null ? 0 : webServiceId.hashCode()) * 31 + qName.hashCode();
    }
}
