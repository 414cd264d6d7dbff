/*
 * Singleton holding the Context given to init. init stores it only once, and later calls are
 * ignored until cleanup clears it and resets the flag.
 */
package com.ellaza.mapdal;

import android.content.Context;

/** Vehicle OBD data (see {@link NativeEnv.Action}); started and stopped with NativeEnv. */
public class OBDManager {

	private static OBDManager mInstance = null;
	private Context mContext = null;
	private boolean mInited = false;

	public static synchronized OBDManager getInstance() {
		if (mInstance == null) {
			mInstance = new OBDManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		if (!mInited) {
			mContext = context;
			mInited = true;
		}
	}

	public void cleanup() {
		if (mInited) {
			mInited = false;
			mContext = null;
		}
	}

}
