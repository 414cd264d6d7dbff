// Stand-in for the native map engine (libmapbar_navicore) behind NativeEnv: a Robolectric shadow.
// The engine itself is not rebuilt; its init only logs, and its SDK and data licence answers refuse.
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(NativeEnv.class)
public class ShadowNativeEnv {
	/** SDK licence file not ready (305) and data licence file missing (4): never 0, which grants. */
	public static final int SDK_AUTH_ANSWER = 305;
	public static final int DATA_AUTH_ANSWER = 4;

	@Implementation
	protected static void nativeInit(String appPath, String appName, int dpi, NativeEnv.NativeRuntimeException exception, String apkPath) {
		Log.i("NaviCore", "engine stand-in initialised: " + appName + " at " + appPath);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NativeEnv.AuthCallback callback = ReflectionHelpers.getStaticField(NativeEnv.class, "mAuthCallback");
				callback.onSdkAuthComplete(SDK_AUTH_ANSWER);
				callback.onDataAuthComplete(DATA_AUTH_ANSWER);
			}
		});
	}
}
