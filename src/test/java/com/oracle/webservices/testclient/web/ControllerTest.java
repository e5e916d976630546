/*
 * Drives the servlet controller's doGet with Mockito mocks and checks which JSP each servlet path
 * forwards to, along with the request attributes, session effects and error codes that go with it.
 * The helper open sets the path, lets any dispatcher lookup succeed and captures the page name
 * that was requested.
 */
package com.oracle.webservices.testclient.web;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The pages in development mode, the host's default.
 */
public class ControllerTest {

    /**
     * JUnit makes a new instance for each test method, so these mocks and their recorded calls
     * start fresh in every test.
     */
    private final HttpServletRequest request = mock(HttpServletRequest.class);
    private final HttpServletResponse response = mock(HttpServletResponse.class);
    private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);

    private String open(String path) throws Exception {
        when(request.getServletPath()).thenReturn(path);
        when(request.getRequestDispatcher(anyString())).thenReturn(dispatcher);
        new Controller().doGet(request, response);
        org.mockito.ArgumentCaptor<String> page = org.mockito.ArgumentCaptor.forClass(String.class);
        // verify defaults to exactly one call, so a second dispatcher lookup in the same request
        // would fail here.
        verify(request).getRequestDispatcher(page.capture());
        return page.getValue();
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginPage() throws Exception {
        HttpSession session = mock(HttpSession.class);
        when(request.getSession(false)).thenReturn(session);

        assertEquals("WEB-INF/login.jsp", open("/logout.do"));
        verify(session).invalidate();
    }

    @Test
    public void beginWithoutWsdlOffersSettingsAndProxyOption() throws Exception {
        assertEquals("WEB-INF/layouts/selectWsdl.jsp", open("/begin.do"));
        verify(request).setAttribute("show_setting", "true");
        verify(request).setAttribute("enable_proxy_option", "true");
    }

    @Test
    public void unknownPageAnswers404() throws Exception {
        // open is not used because an unknown path is expected to end in sendError, not in a
        // dispatcher lookup.
        when(request.getServletPath()).thenReturn("/nosuch.do");
        new Controller().doGet(request, response);
        verify(response).sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    @Test
    public void settingsOpenOnTheNamedSetting() throws Exception {
        when(request.getParameter("default")).thenReturn("general");

        assertEquals("WEB-INF/layouts/setting.jsp", open("/config.do"));
        verify(request).setAttribute("default", "general");
        // 503 is what the settings page answers in production mode, so its absence confirms the
        // mode set here.
        verify(response, never()).setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
    }
}
