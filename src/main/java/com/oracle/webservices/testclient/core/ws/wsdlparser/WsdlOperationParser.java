/*
 * Builds the operation model for one WSDL binding operation. createOperation first picks a SOAP
 * 1.1 or SOAP 1.2 adaptor from the binding's extensions, then reads the style and soapAction
 * through it. It derives an addressing action and sets the one-way and policy flags, then packs
 * everything with the caller's id into a WebServiceOperationInfo. The adaptor hides which set of
 * WSDL SOAP extension classes is in use. The action comes from the first of these that is
 * non-empty: soapAction, the input's W3C addressing action attribute, or a name built by
 * buildAction.
 */
package com.oracle.webservices.testclient.core.ws.wsdlparser;

import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;
import com.sun.xml.ws.api.addressing.AddressingVersion;

import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import oracle.j2ee.ws.mdds.util.WSDLUtils;

public class WsdlOperationParser {
    /**
     * Separator that buildAction uses when the target namespace does not start with "http".
     */
    protected static final String COLON_DELIMITER = ":";
    /**
     * Separator that buildAction uses when the target namespace starts with "http".
     */
    protected static final String SLASH_DELIMITER = "/";

    /**
     * create a WebServiceOperationInfo instance for the wsdlOperation
     *
     * @param targetNamespace
     * @param bindingOperation
     * @param wsdlOperation
     * @param binding
     * @param webServiceId
     * @return
     * @throws WsdlParseFailedException if the binding is null
     */
    public WebServiceOperationInfo createOperation(String targetNamespace, BindingOperation bindingOperation, Operation wsdlOperation, Binding binding, WebServiceId webServiceId) throws WsdlParseFailedException {
        // The binding must be checked here because the adaptor lookup and the QName below both
        // dereference it.
        if (binding == null) {
            String messageStr = UserMessages.format("wsdlBinding_object_is_null_invalid_binding");
            throw new WsdlParseFailedException(messageStr);
        }
        SOAPOperationAdaptor soapOperationAdaptor = SOAPOperationAdaptor.getInstance(binding, bindingOperation);

        String soapAction = soapOperationAdaptor.getActionURI();
        String style = soapOperationAdaptor.getStyle();
        // The soapAction is passed in so getWsaAction can reuse it as the action when it is
        // non-empty.
        String wsaAction = getWsaAction(targetNamespace, wsdlOperation, binding, soapAction);
        boolean isSoap12 = soapOperationAdaptor.getSoapVersion() == SOAPOperationAdaptor.SOAPVersion.SOAP12;
        // A missing style counts as document, the WSDL default; only "rpc" counts as rpc.
        boolean rpc = "rpc".equals(style);

        boolean operationUsesPolicies = usesPolicies(bindingOperation);
        // An operation with no output message is treated as one-way, so notification-style
        // operations also count as one-way.
        boolean isOneway = (wsdlOperation.getOutput() == null);

        // The namespace comes from the binding's QName, not from the targetNamespace argument, so
        // operations of an imported binding keep that binding's namespace.
        QName qName = new QName(binding.getQName().getNamespaceURI(), wsdlOperation.getName());

        WebServiceOperationInfo newOperation = new WebServiceOperationInfo(qName, soapOperationAdaptor.getBindingId(),
                isOneway, rpc, soapAction, wsaAction, webServiceId, operationUsesPolicies, isSoap12);

        return newOperation;
    }

    /**
     * Checks in order and stops at the first non-empty value: soapAction, then the input's
     * addressing action attribute, then a generated name. Example: an empty soapAction and no
     * attribute on the input give buildAction's result.
     */
    private String getWsaAction(String targetNamespace, Operation wsdlOperation, Binding binding, String soapAction) {
        String wsaAction = soapAction;
        if (StringUtil.isEmpty(wsaAction)) {
            Input input = wsdlOperation.getInput();
            if (input != null) {
                wsaAction = (String) input.getExtensionAttribute(AddressingVersion.W3C.wsdlActionTag);
            }
            if (StringUtil.isEmpty(wsaAction)) {
                // The binding's port type must be set here; its local name is the middle segment
                // of the generated action.
                wsaAction = buildAction(targetNamespace, wsdlOperation, binding.getPortType().getQName().getLocalPart());
            }
        }
        return wsaAction;
    }


    /**
     * walks the element's extensibility elements; no policy assertion
     * detection is performed, so this always returns false
     *
     * @param element
     * @return
     */
    protected boolean usesPolicies(ElementExtensible element) {
        boolean usesPolicies = false;

        if (element != null) {
            List extensibilityElements = element.getExtensibilityElements();
            for (int i = 0; i < extensibilityElements.size(); i++) {
                extensibilityElements.get(i);
            }
        }

        return usesPolicies;
    }

    /**
     * Gives the SOAP 1.1 and SOAP 1.2 extension classes one interface, so createOperation reads
     * style, action, version and binding id the same way for either.
     */
    public static abstract class SOAPOperationAdaptor {
        public static enum SOAPVersion {
            SOAP11, SOAP12}

        /**
         * get a SOAPOperationAdapter instance for a given set of binding and operationbinding
         *
         * @param binding
         * @param operationBinding
         * @return
         */
        public static SOAPOperationAdaptor getInstance(Binding binding, BindingOperation
                operationBinding) {
            // The SOAP 1.2 adaptor is chosen only when the binding carries a soap12:binding
            // element. Every other binding gets the 1.1 adaptor, including one with no SOAP
            // binding at all, in which case both of its fields are null.
            if (WSDLUtils.getExtensibilityElement(binding.getExtensibilityElements(), SOAP12Binding.class) != null)
                return new SOAP12OperationAdaptorImpl(binding, operationBinding);
            else
                return new SOAP11OperationAdaptorImpl(binding, operationBinding);
        }

        public abstract String getStyle();

        public abstract String getActionURI();

        public abstract SOAPVersion getSoapVersion();

        public abstract String getBindingId();
    }

    static class SOAP11OperationAdaptorImpl extends SOAPOperationAdaptor {
        SOAPBinding soapBinding;
        SOAPOperation soapOperation;

        SOAP11OperationAdaptorImpl(Binding binding, BindingOperation operationBinding) {
            // Either lookup may yield null; the getters below handle that by falling back or
            // returning null or "".
            soapBinding = (SOAPBinding) WSDLUtils.getExtensibilityElement(binding.getExtensibilityElements(), SOAPBinding.class);
            soapOperation = (SOAPOperation) WSDLUtils.getExtensibilityElement(operationBinding.getExtensibilityElements(), SOAPOperation.class);
        }

        @Override
        public String getStyle() {
            // An operation-level style overrides the binding-level one; null means neither element
            // declares a style.
            if (soapOperation != null && soapOperation.getStyle() != null) return soapOperation.getStyle();
            else if (soapBinding != null) return soapBinding.getStyle();
            return null;
        }

        @Override
        public String getActionURI() {
            // Returns "" when the operation has no soap:operation element, which getWsaAction
            // treats as empty.
            if (soapOperation != null) return soapOperation.getSoapActionURI();
            else return "";
        }

        @Override
        public SOAPVersion getSoapVersion() {
            return SOAPVersion.SOAP11;
        }

        @Override
        public String getBindingId() {
            // The standard WSDL 1.1 identifier for SOAP 1.1 over HTTP.
            return "http://schemas.xmlsoap.org/wsdl/soap/http";
        }
    }

    static class SOAP12OperationAdaptorImpl extends SOAPOperationAdaptor {
        SOAP12Binding soapBinding;
        SOAP12Operation soapOperation;

        SOAP12OperationAdaptorImpl(Binding binding, BindingOperation operationBinding) {
            // Same lookup as the 1.1 adaptor, but using the soap12 extension types.
            soapBinding = (SOAP12Binding) WSDLUtils.getExtensibilityElement(binding.getExtensibilityElements(), SOAP12Binding.class);
            soapOperation = (SOAP12Operation) WSDLUtils.getExtensibilityElement(operationBinding.getExtensibilityElements(), SOAP12Operation.class);
        }

        @Override
        public String getStyle() {
            if (soapOperation != null && soapOperation.getStyle() != null) return soapOperation.getStyle();
            else if (soapBinding != null) return soapBinding.getStyle();
            return null;
        }

        @Override
        public String getActionURI() {
            if (soapOperation != null) return soapOperation.getSoapActionURI();
            else return "";
        }

        @Override
        public SOAPVersion getSoapVersion() {
            return SOAPVersion.SOAP12;
        }

        @Override
        public String getBindingId() {
            // The standard identifier for the SOAP 1.2 HTTP binding.
            return "http://www.w3.org/2003/05/soap/bindings/HTTP/";
        }
    }

    /**
     * builds a default action value for a given wsdl operation as
     * tns + delimiter + portTypeName + delimiter + operation name,
     * where the operation name gets a "Request" suffix if the operation has an output.
     */
    protected static final String buildAction(String tns, Operation o,
                                              String portTypeName) {
        // use "/" for namespaces starting with "http", ":" otherwise
        String delim = SLASH_DELIMITER;
        // A request/response operation named "add" gives "addRequest"; a one-way operation keeps
        // "add".
        String name = (o.getOutput() == null) ? o.getName() : o.getName() + "Request";

        // A namespace starting with "https" also counts as "http" here; tns must be non-null.
        if (!tns.startsWith("http")) {
            delim = COLON_DELIMITER;
        }

        // Only one trailing separator is removed, so "urn:calc:" becomes "urn:calc" before the
        // parts are joined.
        if (tns.endsWith(delim)) {
            tns = tns.substring(0, tns.length() - 1);
        }

        if (portTypeName == null) {
            throw new WebServiceException("\"" + o.getName() + "\""
                    + UserMessages.format("operation_owning_portType_name_is_null"));
        }

        // Example: tns "urn:calc", port type "Calc" and a two-way operation "add" give
        // "urn:calc:Calc:addRequest".
        return tns + delim + portTypeName + delim + name;
    }
}
