/*
 * Front-controller servlet that turns a request path into a call on Processor. Each request gets a
 * new Processor bound to that request and response. The servlet path minus its leading "/" and
 * trailing ".do" is used as the name of a public no-argument Processor method. If that method
 * returns a Forward, the Forward is given the processor and dispatches to a JSP or redirects.
 * Paths that do not end in ".do" are not dispatched.
 */
package com.oracle.webservices.testclient.web;

import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Controller
 */
public class Controller extends HttpServlet {
    private static final long serialVersionUID = 1L;

    public void init() throws ServletException {
        super.init();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // GET and POST take the same route, so an action can be reached either way.
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        Processor processor = new Processor(request, response);
        // JSPs read this attribute to hide controls that apply only outside production mode.
        request.setAttribute("isProductionMode", RequestUtil.isProductionMode());
        String path = request.getServletPath();
        if (Logger.isDebuggable()) {
            Logger.debug("[-] Path:" + path);
            // Debug logging of every parameter. getParameterValues is non-null here because each
            // name comes from getParameterNames.
            Enumeration e = request.getParameterNames();
            String name = "";
            String value[] = null;
            while (e.hasMoreElements()) {
                name = (String)e.nextElement();
                value = request.getParameterValues(name);
                // Any name containing "password" in any case, such as "basicauth_password", is
                // logged with its value masked and only its value count shown.
                if (name != null && name.toLowerCase().indexOf("password") > -1) {
                    Logger.debug("Name: " + name + "  Value: ****** Size:" + value.length);
                    continue;
                }
                if (value.length == 1) {
                    Logger.debug("Name: " + name + "  Value: " + value[0]);
                } else
                    for (int i = 0; i < value.length; i++)
                        Logger.debug("Name: " + name + "  Value" + i + ": " + value[i]);
            }
        }
        /* Preprocess path to Get */
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Trace: "/begin.do" loses the slash, then the suffix, leaving "begin", which selects
        // Processor.begin().
        if (path.endsWith(".do")) {
            path = path.substring(0, path.length() - 3);
            request.setAttribute("isProductionMode", RequestUtil.isProductionMode());
            try {
                // getMethod sees only public no-argument methods, including those inherited from
                // Object. So "toString.do" resolves, but its String return type leads to the early
                // return and no response body.
                Method method = Processor.class.getMethod(path);
                if (method.getReturnType() != Forward.class) {
                    if (TestClientRT.isVerbose())
                        Logger.debug("[-] No Forward is returned");
                    return;
                } else {
                    Forward ret = (Forward)method.invoke(processor);
                    if (TestClientRT.isVerbose())
                        Logger.debug("[-] Forward:" + ret);
                    // A null Forward means the action set the response itself, as config() and
                    // history() do in production mode.
                    if (ret != null) {
                        ret.setProcessor(processor);
                        ret.dispatch(request, response);
                    }
                    return;
                }
            } catch (NoSuchMethodException e) {
                // An unknown action name yields HTTP 404.
                Logger.fine("NoSuchMethodException", e);
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            } catch (InvocationTargetException e) {
                Logger.fine("InvocationTargetException", e);
                // Rethrown with the action's own exception as the cause, not the reflection
                // wrapper.
                throw new ServletException(e.getCause());
            } catch (IllegalAccessException e) {
                Logger.fine("IllegalAccessException", e);
                throw new ServletException(e);
            }
        }
    }
}
