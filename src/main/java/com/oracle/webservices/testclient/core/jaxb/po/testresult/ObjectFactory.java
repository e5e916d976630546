/*
 * Registers the test-result classes with JAXB. Each create method returns a new, empty instance.
 * createTestResult wraps a TTestResult in a JAXBElement named testResult, with no enclosing scope,
 * so a result can be marshalled as a document root.
 */
package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Must equal the namespace and name in the XmlElementDecl on createTestResult.
     */
    private static final QName _TestResult_QNAME = new QName("http://www.oracle.com/wls/tc_testresults", "testResult");

    public ObjectFactory() {
    }

    public TResultInfo createTResultInfo() {
        return new TResultInfo();
    }

    public TResult createTResult() {
        return new TResult();
    }

    public TTestResult createTTestResult() {
        return new TTestResult();
    }

    public TMessage createTMessage() {
        return new TMessage();
    }

    public TResponse createTResponse() {
        return new TResponse();
    }

    public TOutput createTOutput() {
        return new TOutput();
    }

    @XmlElementDecl(namespace = "http://www.oracle.com/wls/tc_testresults", name = "testResult")
    public JAXBElement<TTestResult> createTestResult(TTestResult value) {
        return new JAXBElement<>(_TestResult_QNAME, TTestResult.class, null, value);
    }

}
