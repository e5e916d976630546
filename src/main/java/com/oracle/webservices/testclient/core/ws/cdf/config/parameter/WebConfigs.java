/*
 * Collects one BaseConfig per category for a web target and keeps them in discovery order.
 * newInstances fills the map from CDFAssemblerListener services. merge then lets endpoint-level
 * configs stand in for operation-level ones the user has not modified.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

import com.oracle.webservices.testclient.core.ws.cdf.api.CDFAssemblerListener;
import com.sun.xml.ws.util.ServiceFinder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class WebConfigs{		
	/**
	 * Keyed by category, so adding a second config of the same category replaces the first.
	 * LinkedHashMap keeps the order they were first added.
	 */
	private Map<String, BaseConfig> configs = new LinkedHashMap<String, BaseConfig>();

	public Iterator<BaseConfig> getConfigs() {
		return configs.values().iterator();
	}
	
	public BaseConfig getConfig(String category) {
		return configs.get(category);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BaseConfig> T getConfig(Class<T> configClass) {
		return (T)configs.get(BaseConfig.getCategory(configClass));
	}
	
	/**
	 * Marks the config as policy-required and enabled, then returns it. Returns null when no
	 * config of that category is present.
	 */
	public <T extends BaseConfig> T customizeByPolicy(Class<T> configClass) {
		BaseConfig config = configs.get(BaseConfig.getCategory(configClass));
		if(config != null) {
			config.setRequiredByPolicy(true);
			config.setEnabled(true);
			return (T)config;
		}
		else return null;
	}
	
	public int getConfigNum() {
		return configs.size();
	}
	
	private void add(BaseConfig config) {
		configs.put(config.getCategory(), config);
	}
	
	public static WebConfigs newInstances() {
		WebConfigs newInstance = new WebConfigs();
		// Uses the thread context class loader, so the listeners found depend on the calling
		// thread's loader. Listeners that return null are skipped.
		for(CDFAssemblerListener cl : ServiceFinder.find(CDFAssemblerListener.class, Thread.currentThread().getContextClassLoader())) {
			BaseConfig bc = cl.getRequiredFeatureConfig();
			if(bc != null) {
				newInstance.add(cl.getRequiredFeatureConfig());
			}
		}
		return newInstance;
	}
	
	/**
	 * Changes operationLevel in place and returns it. Each category in endpointLevel must also
	 * exist in operationLevel, because the lookup result is dereferenced without a null check.
	 */
	public static WebConfigs merge(WebConfigs endpointLevel, WebConfigs operationLevel) {
		Iterator<BaseConfig> i = endpointLevel.getConfigs();
		while(i.hasNext()) {
			BaseConfig config = i.next();
			if(!operationLevel.getConfig(config.getCategory()).isModified()) {
				operationLevel.add(config);
			}
		}
		return operationLevel;
	}
}
