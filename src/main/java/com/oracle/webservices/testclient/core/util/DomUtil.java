package com.oracle.webservices.testclient.core.util;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * DOM helpers for showing WSDL content on the pages.
 */
public class DomUtil {

    private DomUtil() {
    }

    /**
     * The text of a wsdl:documentation element, trimmed; "" for null.
     */
    public static String eleToStrForDislay(Element ele) {
        if (ele == null) {
            return "";
        }
        return ele.getTextContent().trim();
    }

    /**
     * The QName.toString() form: "{ns}local", or just the local name for an empty namespace.
     */
    public static String toQNameString(String ns, String local) {
        return new QName(ns == null ? "" : ns, local).toString();
    }
}
