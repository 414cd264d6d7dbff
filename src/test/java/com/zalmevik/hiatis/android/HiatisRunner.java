package com.zalmevik.hiatis.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import servers.Servers;

/**
 * Runs the app under Robolectric against the replacement servers of stubs/servers: they start (once) before
 * the app's settings are read, and their classes are shared with the tests, not reloaded in the sandbox.
 */
public class HiatisRunner extends RobolectricTestRunner {

	public HiatisRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Servers start before Robolectric creates the application, which reads settings pointing
		// at them.
		Servers.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under "servers." are loaded outside the sandbox, so tests and servers share one
		// copy of their static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("servers.").build();
	}

	/** Robolectric resets only its own shadows' state: the @Resetter of each shadow in robolectric.properties runs too,
	 * and the push server keeps no pushes of an earlier test. */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		super.beforeTest(sandbox, method, bootstrappedMethod);
		// Clears pushes recorded by an earlier test.
		Servers.push().reset();
		for (Class<?> shadow : ((RobolectricFrameworkMethod) method).getConfiguration().get(Config.class).shadows()) {
			// Resets the sandbox's own copy of each shadow class. Only public static @Resetter
			// methods are found and invoked.
			for (Method reset : sandbox.bootstrappedClass(shadow).getMethods()) {
				if (reset.isAnnotationPresent(Resetter.class)) {
					reset.invoke(null);
				}
			}
		}
	}
}
