/*
 * Registers the test-configuration classes with JAXB. Each create method returns a new, empty
 * instance. createTestConfig wraps a TTestConfig in a JAXBElement under the testConfig element
 * name, with no enclosing scope, so a config can be marshalled as a document root.
 */
package com.oracle.webservices.testclient.core.jaxb.po.testconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the namespace and name in the XmlElementDecl on createTestConfig, or the
     * marshalled and declared element names differ.
     */
    private static final QName _TestConfig_QNAME = new QName("http://www.oracle.com/wls/tc_testconfig", "testConfig");

    public ObjectFactory() {
    }

    public TNestedParams createTNestedParams() {
        return new TNestedParams();
    }

    public TTestConfig createTTestConfig() {
        return new TTestConfig();
    }

    public TInvokeConfig createTInvokeConfig() {
        return new TInvokeConfig();
    }

    public TValuePair createTValuePair() {
        return new TValuePair();
    }

    public TFeature createTFeature() {
        return new TFeature();
    }

    public TParameter createTParameter() {
        return new TParameter();
    }

    public TInput createTInput() {
        return new TInput();
    }

    @XmlElementDecl(namespace = "http://www.oracle.com/wls/tc_testconfig", name = "testConfig")
    public JAXBElement<TTestConfig> createTestConfig(TTestConfig value) {
        return new JAXBElement<>(_TestConfig_QNAME, TTestConfig.class, null, value);
    }

}
