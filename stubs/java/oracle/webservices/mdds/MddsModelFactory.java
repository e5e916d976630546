/*
 * Stand-in for the host application server's message model factory (outside code that no
 * registry serves): builds the model of a wsdl4j Definition, reading its XML Schema with Apache
 * XmlSchema.
 */
package oracle.webservices.mdds;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Part;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.mdds.util.WSDLUtils;
import oracle.webservices.ConnectionConfig;
import oracle.webservices.model.Message;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.Service;

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContent;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaFacet;
import org.apache.ws.commons.schema.XmlSchemaGroup;
import org.apache.ws.commons.schema.XmlSchemaGroupRef;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MddsModelFactory {

    private static final String XSD_NS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

    private XmlSchemaCollection schemas;

    public static MddsModelFactory newInstance() {
        return new MddsModelFactory();
    }

    /**
     * Builds the model of every service, port and binding operation of the definition (imported
     * definitions included). Schemas imported by location are fetched with the connection
     * config's proxy, timeout and trust manager.
     *
     * @throws MddsException if a schema cannot be read or a message part names an undefined
     *         element or type
     */
    public Model createModelFromWSDL(Definition definition, ConnectionConfig connectionConfig) throws MddsException {
        schemas = new XmlSchemaCollection();
        schemas.setSchemaResolver(new ConnectionResolver(connectionConfig));
        try {
            readSchemas(definition, Collections.newSetFromMap(new IdentityHashMap<Definition, Boolean>()));
        } catch (RuntimeException e) {
            throw new MddsException("Cannot read the XML schema of the WSDL: " + e.getMessage(), e);
        }
        Model model = new Model();
        for (Object serviceObj : definition.getAllServices().values()) {
            javax.wsdl.Service wsdlService = (javax.wsdl.Service) serviceObj;
            Service service = new Service(wsdlService.getQName());
            for (Object portObj : wsdlService.getPorts().values()) {
                javax.wsdl.Port wsdlPort = (javax.wsdl.Port) portObj;
                Port port = new Port(wsdlPort.getName());
                Binding binding = wsdlPort.getBinding();
                if (binding != null) {
                    for (Object bindingOperation : binding.getBindingOperations()) {
                        port.getOperations().add(createOperation(binding, (BindingOperation) bindingOperation));
                    }
                }
                service.addPort(port);
            }
            model.addService(service);
        }
        return model;
    }

    private void readSchemas(Definition definition, Set<Definition> done) {
        if (definition == null || !done.add(definition)) {
            return;
        }
        Types types = definition.getTypes();
        if (types != null) {
            int index = 0;
            for (Object extension : types.getExtensibilityElements()) {
                Element element = null;
                if (extension instanceof Schema) {
                    element = ((Schema) extension).getElement();
                } else if (extension instanceof UnknownExtensibilityElement) {
                    element = ((UnknownExtensibilityElement) extension).getElement();
                }
                if (element != null && XSD_NS.equals(element.getNamespaceURI())
                    && "schema".equals(element.getLocalName())) {
                    // Each inline schema gets its own system id so two of them with one target
                    // namespace do not clash; relative imports still resolve against the WSDL.
                    String base = definition.getDocumentBaseURI();
                    schemas.read(element, (base == null ? "" : base) + "#types" + index++);
                }
            }
        }
        for (Object imports : definition.getImports().values()) {
            for (Object wsdlImport : (List<?>) imports) {
                readSchemas(((Import) wsdlImport).getDefinition(), done);
            }
        }
    }

    private Operation createOperation(Binding binding, BindingOperation bindingOperation) throws MddsException {
        boolean soap12 = WSDLUtils.getExtensibilityElement(binding.getExtensibilityElements(), SOAP12Binding.class) != null;
        boolean rpc = "rpc".equals(getStyle(binding, bindingOperation));
        javax.wsdl.Operation operation = bindingOperation.getOperation();
        String name = bindingOperation.getName();
        Message input = null;
        Message output = null;
        if (operation != null && operation.getInput() != null) {
            List<?> extensions = bindingOperation.getBindingInput() == null ? null
                                 : bindingOperation.getBindingInput().getExtensibilityElements();
            input = createMessage(operation.getInput().getMessage(), extensions, binding, soap12, rpc ? name : null);
        }
        if (operation != null && operation.getOutput() != null) {
            List<?> extensions = bindingOperation.getBindingOutput() == null ? null
                                 : bindingOperation.getBindingOutput().getExtensibilityElements();
            output = createMessage(operation.getOutput().getMessage(), extensions, binding, soap12,
                                   rpc ? name + "Response" : null);
        }
        return new Operation(name, input, output);
    }

    /** The soap:operation style, else the soap:binding style, else document. */
    private static String getStyle(Binding binding, BindingOperation bindingOperation) {
        List<?> operationExtensions = bindingOperation.getExtensibilityElements();
        List<?> bindingExtensions = binding.getExtensibilityElements();
        String style = null;
        Object operation = WSDLUtils.getExtensibilityElement(operationExtensions, SOAPOperation.class);
        if (operation != null) {
            style = ((SOAPOperation) operation).getStyle();
        }
        operation = WSDLUtils.getExtensibilityElement(operationExtensions, SOAP12Operation.class);
        if (style == null && operation != null) {
            style = ((SOAP12Operation) operation).getStyle();
        }
        Object soapBinding = WSDLUtils.getExtensibilityElement(bindingExtensions, SOAPBinding.class);
        if (style == null && soapBinding != null) {
            style = ((SOAPBinding) soapBinding).getStyle();
        }
        soapBinding = WSDLUtils.getExtensibilityElement(bindingExtensions, SOAP12Binding.class);
        if (style == null && soapBinding != null) {
            style = ((SOAP12Binding) soapBinding).getStyle();
        }
        return style == null ? "document" : style;
    }

    /**
     * @param rpcName the rpc wrapper's local name, null for document style
     */
    private Message createMessage(javax.wsdl.Message wsdlMessage, List<?> bindingExtensions, Binding binding,
                                  boolean soap12, String rpcName) throws MddsException {
        String namespace = null;
        List<?> partNames = null;
        String use = null;
        Object body = WSDLUtils.getExtensibilityElement(bindingExtensions, SOAPBody.class);
        if (body != null) {
            namespace = ((SOAPBody) body).getNamespaceURI();
            partNames = ((SOAPBody) body).getParts();
            use = ((SOAPBody) body).getUse();
        }
        body = WSDLUtils.getExtensibilityElement(bindingExtensions, SOAP12Body.class);
        if (body != null) {
            namespace = ((SOAP12Body) body).getNamespaceURI();
            partNames = ((SOAP12Body) body).getParts();
            use = ((SOAP12Body) body).getUse();
        }
        if (namespace == null || namespace.isEmpty()) {
            namespace = binding.getQName().getNamespaceURI();
        }
        MessagePrototype prototype = new MessagePrototype(soap12, "encoded".equals(use));
        // An rpc message is one element, named after the operation, that holds the parts.
        ComplexPrototypeImpl rpcWrapper = rpcName == null ? null : new ComplexPrototypeImpl(new QName(namespace, rpcName), true);
        if (wsdlMessage != null) {
            // Only the parts that the soap:body names go into the body; all of them when it names none.
            for (Object partObj : wsdlMessage.getOrderedParts(partNames)) {
                Part part = (Part) partObj;
                Set<XmlSchemaType> path = Collections.newSetFromMap(new IdentityHashMap<XmlSchemaType, Boolean>());
                if (part.getElementName() != null) {
                    XmlSchemaElement element = schemas.getElementByQName(part.getElementName());
                    if (element == null) {
                        throw new MddsException("Element " + part.getElementName() + " of message part "
                                                + part.getName() + " is not defined in the WSDL's schemas");
                    }
                    addPart(prototype, rpcWrapper, element.getQName(), elementPrototype(element, path));
                } else if (part.getTypeName() != null) {
                    addPart(prototype, rpcWrapper, new QName("", part.getName()), typePrototype(part.getTypeName(), path));
                } else {
                    addPart(prototype, rpcWrapper, new QName("", part.getName()), new AtomicPrototype("anyType", null));
                }
            }
        }
        if (rpcWrapper != null) {
            prototype.addPart(rpcWrapper.getName(), rpcWrapper);
        }
        Message message = new Message();
        message.setExtension(MessagePrototype.EXTENSION_TYPE, prototype);
        return message;
    }

    private static void addPart(MessagePrototype message, ComplexPrototypeImpl rpcWrapper, QName name, Prototype prototype) {
        if (rpcWrapper != null) {
            rpcWrapper.addPart(name, prototype);
        } else {
            message.addPart(name, prototype);
        }
    }

    private XmlSchemaElement resolveRef(XmlSchemaElement element) throws MddsException {
        if (!element.isRef()) {
            return element;
        }
        QName target = element.getRef().getTargetQName();
        XmlSchemaElement resolved = schemas.getElementByQName(target);
        if (resolved == null) {
            throw new MddsException("Element " + target + " is not defined in the WSDL's schemas");
        }
        return resolved;
    }

    /** The element's prototype, or null when its type is already being built above it. */
    private Prototype elementPrototype(XmlSchemaElement element, Set<XmlSchemaType> path) throws MddsException {
        element = resolveRef(element);
        if (element.getSchemaTypeName() != null) {
            return typePrototype(element.getSchemaTypeName(), path);
        }
        if (element.getSchemaType() != null) {
            return typePrototype(element.getSchemaType(), element.getQName(), path);
        }
        return new AtomicPrototype("anyType", null);
    }

    private Prototype typePrototype(QName typeName, Set<XmlSchemaType> path) throws MddsException {
        if (XSD_NS.equals(typeName.getNamespaceURI())) {
            return new AtomicPrototype(typeName.getLocalPart(), null);
        }
        XmlSchemaType type = schemas.getTypeByQName(typeName);
        if (type == null) {
            throw new MddsException("Type " + typeName + " is not defined in the WSDL's schemas");
        }
        return typePrototype(type, typeName, path);
    }

    /**
     * @param name the type's name, or the element's name for an anonymous type
     */
    private Prototype typePrototype(XmlSchemaType type, QName name, Set<XmlSchemaType> path) throws MddsException {
        if (type instanceof XmlSchemaSimpleType) {
            return simplePrototype((XmlSchemaSimpleType) type);
        }
        XmlSchemaComplexType complexType = (XmlSchemaComplexType) type;
        if (complexType.getContentModel() instanceof XmlSchemaSimpleContent) {
            // Text content with attributes: only the text is written.
            XmlSchemaObject content = complexType.getContentModel().getContent();
            QName base = content instanceof XmlSchemaSimpleContentExtension
                         ? ((XmlSchemaSimpleContentExtension) content).getBaseTypeName()
                         : ((XmlSchemaSimpleContentRestriction) content).getBaseTypeName();
            return typePrototype(base, path);
        }
        if (!path.add(complexType)) {
            // A recursive type is cut off where it appears inside itself.
            return null;
        }
        try {
            ComplexPrototypeImpl prototype = new ComplexPrototypeImpl(type.getQName() != null ? type.getQName() : name,
                                                                      type.getQName() == null);
            addContent(prototype, complexType, path);
            return prototype;
        } finally {
            path.remove(complexType);
        }
    }

    /** The built-in type a simple type restricts; lists and unions are written as strings. */
    private Prototype simplePrototype(XmlSchemaSimpleType type) throws MddsException {
        String enumeration = null;
        while (type != null) {
            QName name = type.getQName();
            if (name != null && XSD_NS.equals(name.getNamespaceURI())) {
                return new AtomicPrototype(name.getLocalPart(), enumeration);
            }
            if (!(type.getContent() instanceof XmlSchemaSimpleTypeRestriction)) {
                break;
            }
            XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction) type.getContent();
            for (XmlSchemaFacet facet : restriction.getFacets()) {
                if (enumeration == null && facet instanceof XmlSchemaEnumerationFacet) {
                    enumeration = String.valueOf(facet.getValue());
                }
            }
            if (restriction.getBaseType() != null) {
                type = restriction.getBaseType();
            } else if (XSD_NS.equals(restriction.getBaseTypeName().getNamespaceURI())) {
                return new AtomicPrototype(restriction.getBaseTypeName().getLocalPart(), enumeration);
            } else {
                XmlSchemaType base = schemas.getTypeByQName(restriction.getBaseTypeName());
                if (base == null) {
                    throw new MddsException("Type " + restriction.getBaseTypeName()
                                            + " is not defined in the WSDL's schemas");
                }
                type = (XmlSchemaSimpleType) base;
            }
        }
        return new AtomicPrototype("string", enumeration);
    }

    private void addContent(ComplexPrototypeImpl prototype, XmlSchemaComplexType type,
                            Set<XmlSchemaType> path) throws MddsException {
        if (type.getContentModel() instanceof XmlSchemaComplexContent) {
            XmlSchemaObject content = type.getContentModel().getContent();
            if (content instanceof XmlSchemaComplexContentExtension) {
                // The base type's elements come first, then the extension's.
                XmlSchemaComplexContentExtension extension = (XmlSchemaComplexContentExtension) content;
                XmlSchemaType base = schemas.getTypeByQName(extension.getBaseTypeName());
                if (base instanceof XmlSchemaComplexType && base != type) {
                    addContent(prototype, (XmlSchemaComplexType) base, path);
                }
                addParticle(prototype, extension.getParticle(), path);
            } else if (content instanceof XmlSchemaComplexContentRestriction) {
                addParticle(prototype, ((XmlSchemaComplexContentRestriction) content).getParticle(), path);
            }
        } else {
            addParticle(prototype, type.getParticle(), path);
        }
    }

    /**
     * Adds the elements of a particle; a repeated element is added once, a choice gives its first
     * option, and wildcards add nothing.
     */
    private void addParticle(ComplexPrototypeImpl prototype, XmlSchemaParticle particle,
                             Set<XmlSchemaType> path) throws MddsException {
        if (particle == null || particle.getMaxOccurs() == 0) {
            return;
        }
        if (particle instanceof XmlSchemaElement) {
            XmlSchemaElement element = (XmlSchemaElement) particle;
            Prototype child = elementPrototype(element, path);
            if (child != null) {
                prototype.addPart(element.isRef() ? resolveRef(element).getQName() : element.getWireName(), child);
            }
        } else if (particle instanceof XmlSchemaSequence) {
            for (Object item : ((XmlSchemaSequence) particle).getItems()) {
                addParticle(prototype, (XmlSchemaParticle) item, path);
            }
        } else if (particle instanceof XmlSchemaAll) {
            for (Object item : ((XmlSchemaAll) particle).getItems()) {
                addParticle(prototype, (XmlSchemaParticle) item, path);
            }
        } else if (particle instanceof XmlSchemaChoice) {
            List<?> items = ((XmlSchemaChoice) particle).getItems();
            if (!items.isEmpty()) {
                addParticle(prototype, (XmlSchemaParticle) items.get(0), path);
            }
        } else if (particle instanceof XmlSchemaGroupRef) {
            XmlSchemaGroupRef groupRef = (XmlSchemaGroupRef) particle;
            XmlSchemaParticle groupParticle = groupRef.getParticle();
            if (groupParticle == null) {
                XmlSchemaGroup group = schemas.getGroupByQName(groupRef.getRefName());
                groupParticle = group == null ? null : group.getParticle();
            }
            addParticle(prototype, groupParticle, path);
        }
    }

    /** Fetches schemas imported by location with the connection config's settings. */
    private static class ConnectionResolver implements URIResolver {

        private final ConnectionConfig config;

        ConnectionResolver(ConnectionConfig config) {
            this.config = config;
        }

        @Override
        public InputSource resolveEntity(String namespace, String schemaLocation, String baseUri) {
            try {
                URL url = baseUri == null || baseUri.isEmpty() ? new URL(schemaLocation)
                          : new URL(new URL(baseUri), schemaLocation);
                URLConnection connection;
                if (config != null && config.getProxyAddress() != null && url.getProtocol().startsWith("http")) {
                    connection = url.openConnection(new Proxy(Proxy.Type.HTTP, config.getProxyAddress()));
                } else {
                    connection = url.openConnection();
                }
                if (config != null && config.getTimeout() > 0) {
                    connection.setConnectTimeout(config.getTimeout());
                    connection.setReadTimeout(config.getTimeout());
                }
                if (config != null && config.getTrustManager() != null && connection instanceof HttpsURLConnection) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[] { config.getTrustManager() }, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                }
                if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                    throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
                }
                InputSource source = new InputSource(connection.getInputStream());
                source.setSystemId(url.toString());
                return source;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("cannot read schema " + schemaLocation + ": " + e.getMessage(), e);
            }
        }
    }
}
