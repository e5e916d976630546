package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;

import java.lang.reflect.Field;

/**
 * Changes the UI parameter made for a field annotated with BaseConfig.Type, after its name, type,
 * default value and options are filled in.
 */
public interface UICustomizer {

	void customize(Field f, TParameter p, String category);

	/**
	 * The default customizer of BaseConfig.Type: leaves the parameter as it is.
	 */
	public static class None implements UICustomizer {
		@Override
		public void customize(Field f, TParameter p, String category) {
		}
	}
}
