package com.oracle.webservices.testclient.core.ws.cdf.config;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfig;
import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfigList;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WebConfigs;

import java.util.Iterator;

public class WebConfigs2FeatureConfigsFactory {

	/**
	 * One feature config for each enabled config, in the order of the configs; disabled ones are
	 * left out.
	 */
	public static FeatureConfigList webConfigs2FeatureConfigs(WebConfigs wcs) {
		FeatureConfigList fcl = new FeatureConfigList();
		Iterator<BaseConfig> configs = wcs.getConfigs();
		while (configs.hasNext()) {
			BaseConfig config = configs.next();
			if (config.isEnabled()) {
				FeatureConfig fc = config.toFeatureConfig();
				if (fc != null) {
					fcl.add(fc);
				}
			}
		}
		return fcl;
	}
}
