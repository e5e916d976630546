/*
 * Declares the "proxy" page with enabled = false, so the page list leaves it out. It keeps
 * BaseSetting's empty default.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

@Setting(id="proxy", label="proxy", desc="proxy_desc", enabled = false)
public class Proxy extends BaseSetting {
}
