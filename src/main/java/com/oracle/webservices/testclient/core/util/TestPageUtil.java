/*
 * Finds the host's TestPageProvider on first use and keeps it in a static field; the method is
 * synchronized so concurrent first calls search only once.
 */
package com.oracle.webservices.testclient.core.util;

import com.sun.xml.ws.util.ServiceFinder;

import java.util.Iterator;

public class TestPageUtil {

    private static TestPageProvider provider = null;

    /**
     * The host's provider, found once through META-INF/services.
     */
    public static synchronized TestPageProvider getTestPageProvider() {
        if (provider == null) {
            Iterator<TestPageProvider> providers = ServiceFinder.find(TestPageProvider.class).iterator();
            // With none registered it throws and the field stays null, so the next call searches
            // again.
            if (!providers.hasNext()) {
                throw new IllegalStateException(UserMessages.format("error_no_test_page_provider"));
            }
            provider = providers.next();
        }
        return provider;
    }
}
