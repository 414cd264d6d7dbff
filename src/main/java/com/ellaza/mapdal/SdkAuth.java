package com.ellaza.mapdal;

/**
 * Settings of the SDK licence service (server addresses, on/off). The licence check itself is done by the
 * engine; nothing here grants a licence.
 */
public class SdkAuth {

	private static SdkAuth mInstance = null;
	private String mServerUrlBase = null;
	private String mTimeServerUrlBase = null;
	/**
	 * The service stays on until enable(false) is called.
	 */
	private boolean mEnabled = true;

	/**
	 * One shared instance, made on first use.
	 */
	public static synchronized SdkAuth getInstance() {
		if (mInstance == null) {
			mInstance = new SdkAuth();
		}
		return mInstance;
	}

	public void setServerUrlBase(String urlBase) {
		mServerUrlBase = urlBase;
	}

	public void setTimeServerUrlBase(String urlBase) {
		mTimeServerUrlBase = urlBase;
	}

	/** Switches the licence service on or off. */
	public void enable(boolean enable) {
		mEnabled = enable;
	}

	public boolean isEnable() {
		return mEnabled;
	}

}
