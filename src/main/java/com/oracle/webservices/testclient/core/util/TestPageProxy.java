package com.oracle.webservices.testclient.core.util;

import com.oracle.webservices.testclient.core.ws.cdf.config.setting.General;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Options;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Section;

/**
 * The proxy host and port of the General setting as currently saved.
 */
public class TestPageProxy {
    private final String proxyHost;
    private final int proxyPort;

    private TestPageProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Reads the General setting afresh, so a proxy saved a moment ago is used at once.
     */
    public static TestPageProxy getInstance() {
        Section s = new General().loadSetting().getSection(General.SECTION_KEY_BASIC_CONFIG);
        Options ops = s == null ? null : s.getOptions();
        if (ops instanceof General.BasicConfigOptions) {
            General.BasicConfigOptions bo = (General.BasicConfigOptions) ops;
            return new TestPageProxy(bo.getProxyHost(), bo.getProxyPort() == null ? 0 : bo.getProxyPort());
        }
        return new TestPageProxy(null, 0);
    }

    public boolean isValid() {
        return !StringUtil.isEmpty(proxyHost) && proxyPort > 0 && proxyPort <= 65535;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
