/*
 * Tells the JAX-RS runtime which classes make up this application: the five classes of the res
 * package, the exception mapper from the provider package, and Jersey's MultiPartFeature. A new
 * resource or provider is only picked up once it is added to this set.
 */
package com.oracle.webservices.testclient.ws;

import com.oracle.webservices.testclient.ws.provider.WSTestRuntimeExceptionMapper;
import com.oracle.webservices.testclient.ws.res.GenericResource;
import com.oracle.webservices.testclient.ws.res.SettingResource;
import com.oracle.webservices.testclient.ws.res.TestClientActionResource;
import com.oracle.webservices.testclient.ws.res.WebserviceResource;
import com.oracle.webservices.testclient.ws.res.WsdlResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class TestPageRestApp extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		Set<Class<?>> s = new HashSet<Class<?>>();
		s.add(GenericResource.class);
		s.add(SettingResource.class);
		s.add(TestClientActionResource.class);
		s.add(WebserviceResource.class);
		s.add(WsdlResource.class);
		s.add(WSTestRuntimeExceptionMapper.class);
		// Needed so the runtime can read multipart form bodies.
		s.add(MultiPartFeature.class);
		return s;
	}
}
