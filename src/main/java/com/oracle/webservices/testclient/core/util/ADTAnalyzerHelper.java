package com.oracle.webservices.testclient.core.util;

import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.InoutType;

import java.util.ArrayList;
import java.util.List;

import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;

/**
 * Describes the parts of a message for the WSDL metadata.
 */
public class ADTAnalyzerHelper {

    /**
     * One entry per part of the message: the part name and its type, the local name of a complex
     * type or the XSD type of an atomic one. A null message gives an empty list.
     */
    public List<InoutType> getInOutList(MessagePrototype mp) {
        List<InoutType> ret = new ArrayList<InoutType>();
        if (mp == null) {
            return ret;
        }
        for (int i = 0; i < mp.getNumParts(); i++) {
            ret.add(new InoutType(mp.getPartName(i), getTypeName(mp.getPartPrototype(i))));
        }
        return ret;
    }

    private String getTypeName(Prototype prototype) {
        if (prototype instanceof ComplexPrototypeImpl) {
            return ((ComplexPrototypeImpl) prototype).getName().getLocalPart();
        }
        if (prototype instanceof AtomicPrototype) {
            return ((AtomicPrototype) prototype).getType();
        }
        return "";
    }
}
