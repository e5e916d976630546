/*
 * Turns one service and port of a parsed WSDL definition into a WebServiceInfo. The constructor
 * stores the definition's namespace, the service, the port and the WSDL URL. parse reads these to
 * fill in the port and port type names, the endpoint address, the service name and an id. It then
 * hands that id to WsdlOperationParser for each operation of the port's binding. The result holds
 * the operations in a map keyed by name.
 */
package com.oracle.webservices.testclient.core.ws.wsdlparser;

import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.util.Map;
import java.util.TreeMap;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.mdds.util.WSDLUtils;

public class WsdlServiceParser {
    private Service service;
    private Port port;
    private String wsdl;
    private String tns;

    public WsdlServiceParser(String definitionTargetNamespace, Service service, Port port, String wsdlUrl) {
        this.tns = definitionTargetNamespace;
        this.port = port;
        this.service = service;
        wsdl = wsdlUrl;
    }

    public WebServiceInfo parse() throws WsdlParseFailedException {
        WebServiceInfo ret = new WebServiceInfo();

        // The port name is qualified with the definition's target namespace, and the same QName is
        // built again for the id below.
        ret.setPortName(getPortQName());
        ret.setPortTypeQName(port.getBinding().getPortType().getQName());

        // A SOAP 1.1 address is checked first; if the port has neither address element, the
        // service location is left unset.
        SOAPAddress soapAddress = (SOAPAddress) WSDLUtils.getExtensibilityElement(port.getExtensibilityElements(), SOAPAddress.class);
        if (soapAddress != null) {
            ret.setServiceLocation(soapAddress.getLocationURI());
        } else {
            SOAP12Address soap12Address = (SOAP12Address) WSDLUtils.getExtensibilityElement(port.getExtensibilityElements(), SOAP12Address.class);
            if (soap12Address != null) {
                ret.setServiceLocation(soap12Address.getLocationURI());
            }

        }
        ret.setServiceName(service.getQName());
        ret.setWsdlUrl(wsdl);
        ret.setTargetNamespace(tns);
        // A single id, built from the WSDL URL, service and port, is shared by the service info
        // and every operation it contains.
        WebServiceId id = new WebServiceId(wsdl, service.getQName(), getPortQName());
        ret.setWebServiceId(id);
        ret.setOperations(parseOperations(id, ret));
        return ret;
    }

    private QName getPortQName() {
        return new QName(tns, port.getName());
    }

    @SuppressWarnings("unchecked")
    private Map<String, WebServiceOperationInfo> parseOperations(WebServiceId id,
                                                                 WebServiceInfo ws) throws WsdlParseFailedException {
        // The TreeMap keeps operations sorted by name; when two binding operations share a name,
        // the later one replaces the earlier.
        Map<String, WebServiceOperationInfo> optMap = new TreeMap<String, WebServiceOperationInfo>();
        Binding binding = port.getBinding();

        // Operations are taken from the binding rather than the port type, so only bound
        // operations appear.
        for (Object boObj : port.getBinding().getBindingOperations()) {
            BindingOperation bindingOperation = (BindingOperation) boObj;

            // A new parser is created for each operation; it holds no state, so this just calls
            // createOperation.
            WebServiceOperationInfo newOperation = new WsdlOperationParser().createOperation(tns, bindingOperation, bindingOperation.getOperation(),
                    binding, id);

            if (newOperation != null) {
                optMap.put(newOperation.getName(), newOperation);
            }
        }
        return optMap;
    }

}
