/*
 * Sets the production-mode system property once for the class and checks what it turns off: config
 * and history return null with status 503, the session-backed history keeps nothing, and begin
 * sets the settings and proxy attributes to false.
 */
package com.oracle.webservices.testclient.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.oracle.webservices.testclient.wstest.CallResult;
import com.oracle.webservices.testclient.wstest.InvocationHistoryDao;
import com.oracle.webservices.testclient.wstest.InvocationHistoryDaoSessionImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host in production mode: runs in a JVM of its own, as surefire starts one for each class.
 */
public class ProductionModeTest {

    @BeforeClass
    public static void productionHost() {
        // Set before any test and never cleared, so every test here sees production mode.
        System.setProperty("testclient.productionMode", "true");
    }

    @Test
    public void settingsAndHistoryAnswer503() {
        HttpServletResponse response = mock(HttpServletResponse.class);
        Processor processor = new Processor(mock(HttpServletRequest.class), response);

        assertNull(processor.config());
        assertNull(processor.history());
        // Both calls share one response mock, so times(2) counts one 503 from config and one from
        // history.
        verify(response, org.mockito.Mockito.times(2)).setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
    }

    @Test
    public void noHistoryIsKept() {
        InvocationHistoryDao history = new InvocationHistoryDaoSessionImpl(mock(HttpServletRequest.class));
        // The put raises nothing; the empty result list shows that the entry was dropped.
        history.put("1", new CallResult());

        assertEquals(0, history.getResultList().length);
    }

    @Test
    public void beginOffersNoSettingsNorProxy() {
        HttpServletRequest request = mock(HttpServletRequest.class);
        new Processor(request, mock(HttpServletResponse.class)).begin();

        verify(request).setAttribute("show_setting", "false");
        verify(request).setAttribute("enable_proxy_option", "false");
    }
}
