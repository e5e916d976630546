package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

import com.oracle.webservices.testclient.core.ws.cdf.api.config.FeatureConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A feature config that the test page shows: each field annotated with Type is one form field
 * named "<category>.<field>", and "<category>.enabled" switches the feature on.
 */
public abstract class BaseConfig {

	/**
	 * Marks a field shown on the page. value is the input type ("text", "password", "select",
	 * "file"), options the values of a select.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Type {
		String value();

		String[] options() default {};

		Class<? extends UICustomizer> customizer() default UICustomizer.None.class;
	}

	private boolean enabled = false;
	private boolean requiredByPolicy = false;
	private boolean modified = false;

	public static String getCategory(Class<? extends BaseConfig> c) {
		return c.getSimpleName();
	}

	public String getCategory() {
		return getCategory(getClass());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRequiredByPolicy(boolean requiredByPolicy) {
		this.requiredByPolicy = requiredByPolicy;
	}

	/**
	 * True once bind has changed a field or the enabled state.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Reads "<category>.<field>" into each Type field (a value absent from the form keeps the
	 * field; a non-String field takes its type's static valueOf(String)) and "<category>.enabled"
	 * ("true" or "on"; absent, as an unchecked box is, means disabled unless required by policy).
	 */
	public void bind(KeyValuesMap<String, String> form) {
		String category = getCategory();
		for (Class<?> c = getClass(); c != BaseConfig.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!f.isAnnotationPresent(Type.class)) {
					continue;
				}
				String value = form.getFirstValue(category + "." + f.getName());
				try {
					f.setAccessible(true);
					Object old = f.get(this);
					if (value == null || (value.length() == 0 && old == null)) {
						continue;
					}
					Object newValue = convert(f.getType(), value);
					if (!newValue.equals(old)) {
						f.set(this, newValue);
						modified = true;
					}
				} catch (Exception e) {
					throw new IllegalArgumentException(category + "." + f.getName() + ": " + value, e);
				}
			}
		}
		String en = form.getFirstValue(category + ".enabled");
		boolean newEnabled = requiredByPolicy || "true".equalsIgnoreCase(en) || "on".equalsIgnoreCase(en);
		if (newEnabled != enabled) {
			enabled = newEnabled;
			modified = true;
		}
	}

	private static Object convert(Class<?> type, String value) throws Exception {
		if (type == String.class) {
			return value;
		}
		Method m = type.getDeclaredMethod("valueOf", String.class);
		m.setAccessible(true);
		return m.invoke(null, value);
	}

	public abstract FeatureConfig toFeatureConfig();
}
