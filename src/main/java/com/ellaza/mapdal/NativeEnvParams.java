/*
 * Holds the settings for NativeEnv.init. NativeEnv keeps this object, trims or blanks appPath in
 * place, and later reads the name, dpi, key and callback from it, so the fields stay mutable.
 */
package com.ellaza.mapdal;

public final class NativeEnvParams {
	/** Root directory, APP MUST be allowed to write data in it. */
	public String appPath;
	public String appName;
	public int dpi;
	public String key;
	public NativeEnv.AuthCallback callback;

	public NativeEnvParams(String appPath, String appName, int dpi, String key, NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.key = key;
		this.callback = callback;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NativeEnvParams [appPath=").append(appPath).append(", appName=").append(appName).append(", dpi=").append(dpi).append(", key=")
				.append(key).append(", callback=").append(callback).append("]");
		return builder.toString();
	}
}
