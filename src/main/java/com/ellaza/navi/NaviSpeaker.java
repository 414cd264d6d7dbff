/*
 * Static wrapper over native calls: enqueue passes a string to nativeEnqueue; playing state, stop
 * and forced play are native.
 */
package com.ellaza.navi;

public class NaviSpeaker {

	private final static String TAG = "[NaviSpeaker]";

	public static void enqueue(String str) {
		nativeEnqueue(str);
	}
	
	public static native boolean isPlaying();
	
	public static native void nativeEnqueue(String str);

	public static native void stop();
	
	public static native void forcePlay();
}
