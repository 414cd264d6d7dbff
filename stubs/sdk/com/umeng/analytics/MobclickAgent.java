// Stand-in for Umeng's analytics SDK (com.umeng.analytics): records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Usage statistics: nothing is recorded or sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
