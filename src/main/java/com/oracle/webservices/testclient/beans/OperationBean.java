/*
 * Wraps one WSDL operation for a test page, turning its input message into data the page can show
 * and edit. The constructor reads the input message's MDDS prototype and makes one ParameterBean
 * per message part. Each complex part becomes a list of ArgumentBean entries, and
 * setComplexPrototypeBean recurses into nested complex types, naming children by an
 * underscore-joined path. Atomic leaves get a sample value. It then serializes a sample data tree
 * into a SOAP envelope, kept both raw and escaped for an HTML text area. With no input message,
 * the lists and both message strings stay null, which isVoid reports.
 */
package com.oracle.webservices.testclient.beans;

import com.oracle.webservices.testclient.core.util.XmlFormatter;
import com.oracle.webservices.testclient.core.ws.model.WebServiceOperationInfo;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.mdds.WriterEnvelopeBuilder;
import oracle.j2ee.ws.mdds.adt.ADTEnvelopeSerializer;
import oracle.j2ee.ws.mdds.adt.ADTUtils;
import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;
import oracle.webservices.model.Operation;

public class OperationBean {

    /**
     * The wrapped operation; isVoid reads its input message on every call rather than caching the
     * answer.
     */
    private Operation                           delegate                = null;

    /**
     * One entry per input message part, in part order; null when the operation has no input
     * message.
     */
    private List<ParameterBean>                 parameters              = null;

    /**
     * Top-level arguments only: nested complex parts hang off each ArgumentBean's complex argument
     * list, not this list.
     */
    private List<ArgumentBean>                  arguments               = null;

    private Map<String, String>                 documentationMap        = null;
    /**
     * Holds the sample envelope escaped for an HTML text area, while soapMsgPrototypeStr holds the
     * same envelope unescaped; both come from one serialization.
     */
    private String                              soapMsgPrototype;
    private String                              soapMsgPrototypeStr;
    private String                              name;

    private WebServiceOperationInfo             operationInfo           = null;

    public OperationBean(Operation op, WebServiceOperationInfo opInfo) {
        assert (op != null);
        this.delegate = op;
        name = delegate.getOperationName();

        // Without an input message nothing below runs, so parameters, arguments and both envelope
        // strings stay null.
        if (this.delegate.getInputMessage() != null) {
            MessagePrototype mp = (MessagePrototype) this.delegate.getInputMessage()
                                                                  .getExtension(MessagePrototype.EXTENSION_TYPE);
            parameters = new ArrayList<ParameterBean>();
            arguments = new ArrayList<ArgumentBean>();
            for (int i = 0; i < mp.getNumParts(); i++) {
                ParameterBean pb = new ParameterBean(mp.getPartName(i), mp.getPartNamespace(i));
                parameters.add(pb);
                Prototype mddsInputPartprototype = mp.getPartPrototype(i);
                // Only complex part prototypes produce arguments; an atomic top-level part gets a
                // ParameterBean but no ArgumentBean.
                if (mddsInputPartprototype instanceof ComplexPrototype) {
                    for (int j = 0; j < ((ComplexPrototype) mddsInputPartprototype).getNumParts(); j++) {
                        ComplexPrototype.Part mddsInputPart = ((ComplexPrototype) mddsInputPartprototype).getPart(j);
                        ArgumentBean ab = new ArgumentBean();
                        ab.setName(mddsInputPart.getName());
                        Prototype mddsInputPrototype = mddsInputPart.getPrototype();
                        // A part whose prototype is neither ComplexPrototypeImpl nor
                        // AtomicPrototype is still added, with no type or value set.
                        if (mddsInputPrototype instanceof ComplexPrototypeImpl) {
                            ab.setType(((ComplexPrototypeImpl) mddsInputPrototype).getName().getLocalPart());
                            // The prefix starts the path for nested names: a part "order" whose
                            // type has a field "id" yields a child named "order_id".
                            setComplexPrototypeBean(((ComplexPrototype) mddsInputPrototype), ab, mddsInputPart.getName()
                                                                                                              + "_");
                        }
                        if (mddsInputPrototype instanceof AtomicPrototype) {

                            ab.setType(((AtomicPrototype) mddsInputPrototype).getType());
                            // The sample value is looked up by the atomic type name in ADTUtils'
                            // sample map, and toString is called on the lookup result directly.
                            ab.setValue(ADTUtils.getSampleValueMap()
                                                .get(((AtomicPrototype) mddsInputPrototype).getType())
                                                .toString());

                        }
                        arguments.add(ab);
                    }
                }

            }
            // The sample envelope is generated from the whole message prototype on its own, not
            // from the argument values built above.
            Object dataTree = ADTUtils.sampleAdtFromPrototype(mp);
            StringWriter sw = new StringWriter();
            WriterEnvelopeBuilder web = new WriterEnvelopeBuilder(sw);
            ADTEnvelopeSerializer aes = new ADTEnvelopeSerializer();
            try {
                aes.serialize(mp, dataTree, web);
            } catch (MddsException e) {
                e.printStackTrace();
            }
            soapMsgPrototypeStr = sw.toString();
            soapMsgPrototype = XmlFormatter.escapeXmlForHtmlTextArea(sw.toString());
        }
        // Assigned whether or not there is an input message; getId depends on it being non-null.
        operationInfo = opInfo;
    }

    public String getSoapMsgPrototype() {
        return soapMsgPrototype;
    }

    public void setSoapMsgPrototype(String soapMsgPrototype) {
        this.soapMsgPrototype = soapMsgPrototype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVoid() {
        // True means the operation takes no input message, not that it returns nothing.
        return this.delegate.getInputMessage() == null;
    }

    public int getId() {
        return operationInfo.getId();
    }

    public List<ArgumentBean> getArguments() {
        return arguments;
    }

    public String getSoapMsgPrototypeStr() {
        return soapMsgPrototypeStr;
    }

    /**
     * Serializes a sample value for the prototype in RPC-encoded form inside a SOAP envelope of
     * the given version, without forcing xsi:type attributes, then returns only the text between
     * the body tags.
     */
    private String getDefaultComplexPrototypeValue(Prototype prototype, int soapVersion) {
        String ret = "";

        Object dataTree = ADTUtils.sampleAdtFromPrototype(prototype);
        StringWriter sw = new StringWriter();
        WriterEnvelopeBuilder web = new WriterEnvelopeBuilder(sw);
        ADTEnvelopeSerializer aes = new ADTEnvelopeSerializer();
        aes.setAlwaysWriteXsiTypeRpcEnc(false);
        try {
            web.startEnvelope(soapVersion);
            web.startBody();
            aes.serializeRpcEnc(prototype, dataTree, web, soapVersion);
            web.endElement();
        } catch (MddsException e) {
            e.printStackTrace();
        }

        ret = sw.toString();

        // The slice depends on the literal "soap" prefix; if either tag is missing, indexOf gives
        // -1 and substring throws or cuts at the wrong place.
        ret = ret.substring(ret.indexOf("<soap:Body>") + "<soap:Body>".length(), ret.indexOf("</soap:Body>"));
        return ret;
    }

    /*
     * Recursively adds the parts of a complex prototype as child arguments, naming each one with
     * the parent path prefix joined by '_'.
     */
    private void setComplexPrototypeBean(ComplexPrototype prototype,
                                         ArgumentBean complexArgumentBean,
                                         String lastname) {

        // Children go into the list that getComplexArgs returns; nothing else records them.
        List<ArgumentBean> childrenArguments = complexArgumentBean.getComplexArgs();
        for (int j = 0; j < prototype.getNumParts(); j++) {
            ComplexPrototype.Part mddsInputPart = prototype.getPart(j);
            ArgumentBean ab = new ArgumentBean();
            // The full path is kept at every depth: prefix "order_item_" plus part "sku" gives
            // "order_item_sku".
            ab.setName(lastname + mddsInputPart.getName());
            Prototype mddsInputPrototype = mddsInputPart.getPrototype();
            if (mddsInputPrototype instanceof ComplexPrototypeImpl) {
                ab.setType(((ComplexPrototypeImpl) mddsInputPrototype).getName().getLocalPart());
                setComplexPrototypeBean(((ComplexPrototype) mddsInputPrototype), ab, lastname
                                                                                     + mddsInputPart.getName() + "_");
            }
            if (mddsInputPrototype instanceof AtomicPrototype) {

                ab.setType(((AtomicPrototype) mddsInputPrototype).getType());
                ab.setValue(ADTUtils.getSampleValueMap().get(((AtomicPrototype) mddsInputPrototype).getType())
                                    .toString());

            }
            childrenArguments.add(ab);
        }
    }

    public Map<String, String> getDocumentationMap() {
        // Created on first access and then shared, so callers fill it through the returned map.
        if (documentationMap == null) {
            documentationMap = new HashMap<String, String>();
        }
        return documentationMap;
    }
}
