/*
 * Decides the server mode once, at class load, from the first PlatformService that ServiceFinder
 * finds. If none is found or the lookup throws, the flag stays false, which means production mode.
 */
package com.oracle.webservices.testclient.web;

import com.oracle.webservices.impl.internalspi.platform.PlatformService;
import com.oracle.webservices.testclient.core.util.Logger;
import com.sun.xml.ws.util.ServiceFinder;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {

    private static boolean isDevelopmentMode = false;
    static {
        try {
            Iterator<PlatformService> services =
                ServiceFinder.find(PlatformService.class).iterator();
            if (services.hasNext()) {
                isDevelopmentMode = ! services.next().isProductionMode();
            }
        } catch (Exception ex) {
            Logger.fine("fail to detect development mode", ex);
        }
    }

    public static boolean isRequstedByAdmin(HttpServletRequest request) {
        // Gives the same answer for every request: true only in development mode.
        return isDevelopmentMode;
    }

    public static boolean isProductionMode() {
        return !isDevelopmentMode;
    }
}
