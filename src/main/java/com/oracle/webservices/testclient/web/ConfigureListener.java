/*
 * Applies two servlet context init parameters at web application startup: "verbose" sets
 * TestClientRT's verbose flag, and "develop_mode" sets TestClientRT.developMode.
 */
package com.oracle.webservices.testclient.web;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ConfigureListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {

        ServletContext sc = event.getServletContext();
        String v = sc.getInitParameter("verbose");
        // A parameter that is absent leaves the current setting as it is. Any value other than
        // exactly "true", such as "TRUE" or "yes", sets the flag to false.
        if (v != null) {
            TestClientRT.setVerbose("true".equals(v));
        }

        String dm = sc.getInitParameter("develop_mode");
        if (dm != null) {
            TestClientRT.developMode = "true".equals(dm);
        }

    }

    public void contextDestroyed(ServletContextEvent event) {
    }
}
