/*
 * Sets the implementation type to JRF for the class, then reuses WsTestCallerTest helpers to
 * publish a SOAP 1.1 endpoint, invoke it and turn the outcome into a test result. The call is
 * expected to succeed and echo the sent value, and the work directory is expected to be
 * unchangeable afterwards.
 */
package com.oracle.webservices.testclient.wstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oracle.webservices.testclient.core.jaxb.po.testresult.TTestResult;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;

import javax.xml.soap.SOAPConstants;
import javax.xml.ws.soap.SOAPBinding;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host as the JRF implementation type: runs in a JVM of its own, as surefire starts one for
 * each class.
 */
public class JrfModeTest {

	@BeforeClass
	public static void jrfHost() {
		System.setProperty("testclient.implType", "JRF");
	}

	@Test
	public void invocationGoesThroughTheDisiServiceAndWorkDirIsFixed() throws Exception {
		WsTestCallerTest calls = new WsTestCallerTest();
		try {
			String address = calls.publish(SOAPBinding.SOAP11HTTP_BINDING, SOAPConstants.SOAP_1_1_PROTOCOL);
			TTestResult r = WsTestCallerTest.generate(calls.invokeOrderStatus(address, "J-1"));

			assertEquals("true", r.getResultInfo().getState());
			assertTrue(WsTestCallerTest.messages(r, "RESPONSE").contains(">J-1</e:echoed>"));
		} finally {
			// Runs whether or not the call succeeds, so the published endpoint is taken down.
			calls.stop();
		}
		assertFalse(TestClientWorkDirManager.getInstance().isWorkDirChangeable());
	}
}
