package com.oracle.webservices.testclient.core.ws.cdf.api.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature configs of one invocation, in the order they were added.
 */
public class FeatureConfigList {
	private final List<FeatureConfig> configs = new ArrayList<FeatureConfig>();

	public void add(FeatureConfig config) {
		configs.add(config);
	}

	/**
	 * The first config of the given class, or null.
	 */
	public <T extends FeatureConfig> T get(Class<T> clazz) {
		for (FeatureConfig fc : configs) {
			if (clazz.isInstance(fc)) {
				return clazz.cast(fc);
			}
		}
		return null;
	}
}
