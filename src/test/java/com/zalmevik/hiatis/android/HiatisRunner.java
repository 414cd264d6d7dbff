package com.zalmevik.hiatis.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import servers.Servers;

/**
 * Runs the app under Robolectric against the replacement servers of stubs/servers: they start (once) before
 * the app's settings are read, and their classes are shared with the tests, not reloaded in the sandbox.
 */
public class HiatisRunner extends RobolectricTestRunner {

	public HiatisRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Servers.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("servers.").build();
	}
}
