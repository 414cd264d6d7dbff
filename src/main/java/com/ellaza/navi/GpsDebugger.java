/*
 * Plays back recorded position data loaded from a file path: load a file, then count frames, jump
 * to a frame by index, play, stop or change the playback speed. Each method forwards straight to a
 * static native function, so the playback state lives on the native side and is shared by every
 * instance.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class GpsDebugger {
	private int mSpeed = 1;
	private ArrayList<String> mDataList = new ArrayList<String>();
	private boolean mIsInfoMode = false;	
	private String TAG = "[GpsDebugger]";	
	
	public boolean load(String path) {
		return nativeLoad(path);		
	}

	public int getFrameNumber() {
		return nativeGetFrameNumber();
	}

	public void setFrameByIndex(int index) {
		nativeSetFrameByIndex(index);	
	}

	public int getCurrentFrameIndex() {
		return nativeGetCurrentFrameIndex();
	}

	public void play() {
		nativePlay();
	}

	/**
	 * Calls the same nativeStop as stop(); this class has no separate native pause function.
	 */
	public void pause() {
		nativeStop();
	}

	public void stop() {
		nativeStop();
	}

	public void setSpeed(int speed) {
		nativeSetSpeed(speed);
	}

	public int getSpeed() {
		return nativeGetSpeed();
	}

    private static native boolean nativeLoad(String path);
	
	private static native int nativeGetFrameNumber();

	private static native void nativeSetFrameByIndex(int index);

	private static native int nativeGetCurrentFrameIndex();

	private static native void nativePlay();

	private static native void nativeStop();

	private static native void nativeSetSpeed(int speed);

	private static native int nativeGetSpeed();
}
