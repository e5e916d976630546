/*
 * Stand-in for the host application server's PlatformService implementation, registered in
 * META-INF/services: production mode when the system property testclient.productionMode is
 * "true", development mode otherwise.
 */
package com.oracle.webservices.testclient.host;

import com.oracle.webservices.impl.internalspi.platform.PlatformService;

public class HostPlatformService implements PlatformService {

    public boolean isProductionMode() {
        return Boolean.getBoolean("testclient.productionMode");
    }
}
