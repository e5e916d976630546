/*
 * Sends the test client's messages to one java.util.logging logger. debug checks the verbose flag
 * on every call, so switching verbose takes effect at once, and logs at INFO so it shows without
 * lowering the logger's level.
 */
package com.oracle.webservices.testclient.core.util;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;

import java.util.logging.Level;

/**
 * The test client's log, on java.util.logging. Debug messages are written only in verbose mode.
 */
public class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.oracle.webservices.testclient");

    public static boolean isDebuggable() {
        return TestClientRT.isVerbose();
    }

    public static void debug(String msg) {
        if (isDebuggable()) {
            LOG.info(msg);
        }
    }

    /**
     * FINE is below the INFO level that the default java.util.logging configuration prints.
     */
    public static void fine(String msg) {
        LOG.fine(msg);
    }

    public static void fine(String msg, Throwable t) {
        LOG.log(Level.FINE, msg, t);
    }

    public static void error(String msg) {
        LOG.severe(msg);
    }
}
