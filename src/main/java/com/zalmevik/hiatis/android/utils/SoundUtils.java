/*
 * Plays short resource sounds through one MediaPlayer held by a singleton bound to the application
 * context. Each playSound stops and releases the previous player before starting the new one, so
 * sounds never overlap.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音 (raw 资源); 新的提示音打断正在播放的.
 */
public class SoundUtils {
	private static SoundUtils mInstance;

	Context mContext;
	MediaPlayer mCurrentMediaPlayer;

	private SoundUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized SoundUtils getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SoundUtils(context);
		return mInstance;
	}

	public synchronized void playSound(int resId) {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.release();
		}
		// create returns null when the resource cannot be played; the field is then null and
		// nothing plays.
		mCurrentMediaPlayer = MediaPlayer.create(mContext, resId);
		if (mCurrentMediaPlayer != null)
			mCurrentMediaPlayer.start();
	}
}
