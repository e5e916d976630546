/*
 * Stand-in for the host application server's platform service SPI (outside code that no registry
 * serves): tells whether the server runs in production mode.
 */
package com.oracle.webservices.impl.internalspi.platform;

public interface PlatformService {

    boolean isProductionMode();
}
