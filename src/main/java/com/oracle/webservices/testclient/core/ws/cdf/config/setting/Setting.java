/*
 * Runtime annotation that registers a setting page: its id, which also serves as the file name,
 * plus message keys for label and description and the focused and enabled flags.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Setting {
	public String id();
	
	public String label();
	
	public boolean focused() default false;
	
	public String desc() default "";
	
	/**
	 * Pages with false are left out of getSetingList but can still be found by
	 * getSettingClazzByID.
	 */
	public boolean enabled() default true;
}
