package com.oracle.webservices.testclient.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts shown to the user, from the bundle UserMessages.properties beside this class.
 */
public class UserMessages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(UserMessages.class.getName());

    public static boolean containsKey(String key) {
        return BUNDLE.containsKey(key);
    }

    /**
     * An unknown key gives the key itself.
     */
    public static String format(String key, Object... args) {
        if (!containsKey(key)) {
            return key;
        }
        return MessageFormat.format(BUNDLE.getString(key), args);
    }
}
