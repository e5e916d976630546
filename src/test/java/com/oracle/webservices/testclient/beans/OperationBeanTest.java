/*
 * Tests OperationBean on two WSDL test resources: the argument tree it derives from an operation,
 * and whether a real service accepts its sample envelope. Each test reads the WSDL, builds the
 * MDDS model to find the operation, and flattens the arguments with describe into a string to
 * compare. It then publishes a JAX-WS endpoint on a free local port and posts the envelope to it
 * with SAAJ. In the document/literal case the provider also validates the payload against the
 * WSDL's embedded schema, held in a static field that must be set before the call.
 */
package com.oracle.webservices.testclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.ws.BindingType;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceProvider;

import oracle.webservices.mdds.MddsModelFactory;
import oracle.webservices.model.Operation;

import org.junit.Test;
import org.w3c.dom.Element;

public class OperationBeanTest {

    /**
     * Builds the model with a null connection config; an operation not found fails the test with
     * its name.
     */
    private static Operation operation(String wsdlUrl, String service, String port, String name) throws Exception {
        Definition def = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdlUrl);
        for (Operation op : MddsModelFactory.newInstance().createModelFromWSDL(def, null)
                                            .getService(new QName(def.getTargetNamespace(), service))
                                            .getPort(port).getOperations()) {
            if (op.getOperationName().equals(name)) {
                return op;
            }
        }
        throw new AssertionError(name);
    }

    private static String describe(List<ArgumentBean> args) {
        List<String> out = new ArrayList<String>();
        for (ArgumentBean a : args) {
            // Atomic arguments render as name:type=value and complex ones as name:type followed by
            // their children's list, for example order:Order[order_id:string=string, ...].
            out.add(a.getName() + ":" + a.getType() + (a.getComplexArgs().isEmpty() ? "=" + a.getValue()
                                                       : describe(a.getComplexArgs())));
        }
        return out.toString();
    }

    /** True when a service published on localhost answers the envelope with no fault. */
    private static boolean call(String envelope, Object impl, String protocol) throws Exception {
        int port;
        // Binding port 0 picks a free port; the socket is closed before publishing so the endpoint
        // can bind that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String address = "http://localhost:" + port + "/ws";
        Endpoint endpoint = Endpoint.publish(address, impl);
        try {
            SOAPMessage request = MessageFactory.newInstance(protocol).createMessage(new MimeHeaders(),
                new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
            // True only if the response body has no fault; an exception inside the service comes
            // back as a fault.
            return !SOAPConnectionFactory.newInstance().createConnection().call(request, address)
                                         .getSOAPBody().hasFault();
        } finally {
            // Stopping in finally frees the port even when the call throws.
            endpoint.stop();
        }
    }

    @Test
    public void docLiteralNestedInputGivesArgumentsAndASampleTheServiceValidates() throws Exception {
        String wsdl = getClass().getResource("/wsdl/doc-nested-soap11.wsdl").toString();
        OperationBean bean = new OperationBean(operation(wsdl, "OrderService", "OrderPort", "placeOrder"), null);
        // Nested names carry every ancestor joined by "_", and the sample values are "string" for
        // string and 3 for int.
        assertEquals("[order:Order[order_id:string=string, order_customer:Customer[order_customer_name:string=string,"
                     + " order_customer_email:string=string], order_quantity:int=3]]", describe(bean.getArguments()));
        assertEquals("[orderId:string=string]", describe(new OperationBean(
            operation(wsdl, "OrderService", "OrderPort", "getOrderStatus"), null).getArguments()));
        String envelope = bean.getSoapMsgPrototypeStr();
        // Checks for an empty SOAP header and that the nested customer element sits on its own
        // indented line.
        assertTrue(envelope, envelope.contains("<soap:Header/>")
                             && envelope.contains("\n                <ns1:customer>\n"));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element schema = (Element) dbf.newDocumentBuilder().parse(wsdl)
                                      .getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema").item(0);
        // Uses the first xsd:schema element in the WSDL; it must be set before call because the
        // provider reads this static field.
        OrderService.validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                                              .newSchema(new DOMSource(schema)).newValidator();
        assertTrue(call(envelope, new OrderService(), SOAPConstants.SOAP_1_1_PROTOCOL));
    }

    @Test
    public void rpcSoap12PartsAreUnqualifiedInAWrapperTheServiceReads() throws Exception {
        String wsdl = getClass().getResource("/wsdl/rpc-soap12.wsdl").toString();
        OperationBean bean = new OperationBean(operation(wsdl, "CurrencyService", "CurrencyPort", "convertAmount"),
                                               null);
        assertEquals("[amount:double=3.14, currency:string=string]", describe(bean.getArguments()));
        String envelope = bean.getSoapMsgPrototypeStr();
        // The envelope must use the SOAP 1.2 namespace, and the call is made with the SOAP 1.2
        // protocol to match.
        assertTrue(envelope, envelope.contains("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"));
        assertTrue(call(envelope, new CurrencyService(), SOAPConstants.SOAP_1_2_PROTOCOL));
    }

    @WebServiceProvider
    @ServiceMode(javax.xml.ws.Service.Mode.PAYLOAD)
    public static class OrderService implements Provider<Source> {
        /**
         * Static so the test can set it before the endpoint is published.
         */
        static Validator validator;

        @Override
        public Source invoke(Source request) {
            try {
                DOMResult dom = new DOMResult();
                // Copies the payload into a DOM for validation; an invalid payload becomes a
                // WebServiceException, which the runtime returns as a fault.
                TransformerFactory.newInstance().newTransformer().transform(request, dom);
                validator.validate(new DOMSource(dom.getNode()));
            } catch (Exception e) {
                throw new WebServiceException(e);
            }
            return new StreamSource(new java.io.StringReader("<placeOrderResponse xmlns='http://example.com/orders'>"
                + "<confirmation>ok</confirmation></placeOrderResponse>"));
        }
    }

    @WebService(targetNamespace = "http://example.com/currency")
    @javax.jws.soap.SOAPBinding(style = javax.jws.soap.SOAPBinding.Style.RPC)
    @BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
    public static class CurrencyService {
        public double convertAmount(@WebParam(name = "amount") double amount,
                                    @WebParam(name = "currency") String currency) {
            // An assertion failure here reaches the client as a fault, so call returns false when
            // the amount is zero or the currency is not the sample "string".
            assertFalse(amount == 0 || !"string".equals(currency));
            return amount * 2;
        }
    }
}
