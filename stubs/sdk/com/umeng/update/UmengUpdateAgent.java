// Stand-in for Umeng's update SDK (com.umeng.update): never checks for or offers an update.
package com.umeng.update;

import android.content.Context;

/**
 * App update check: does nothing.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
