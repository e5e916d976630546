/*
 * Runtime annotation that lists the BaseSetting subclasses. Its declared order fixes the order of
 * lookups and of the page list.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Settings {
	public Class<? extends BaseSetting>[] value();
}
