// Stand-in for the native engine's speech queue behind NaviSpeaker (the engine synthesizes each text and plays it
// through TTSManager): a Robolectric shadow that logs each text it would speak (tag NaviSpeaker) and plays nothing.
package com.ellaza.navi;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviSpeaker.class)
public class ShadowNaviSpeaker {

	@Implementation
	protected static void nativeEnqueue(String str) {
		Log.i("NaviSpeaker", "speak: " + str);
	}
}
