package com.oracle.webservices.testclient.core.ws.cdf.api.config;

/**
 * The settings of one client feature for one invocation, made from a test page config
 * (BaseConfig.toFeatureConfig) or by the caller itself.
 */
public interface FeatureConfig {
}
