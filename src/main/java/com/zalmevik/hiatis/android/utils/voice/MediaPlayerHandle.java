/*
 * Plays sound files through one shared instance, creating a new MediaPlayer for each call and
 * letting a welcome clip take priority. While isPlayWelcome is set, play only records the path in
 * strNextSound. playSoundCallBack runs on completion or after a failed start. It clears isPlaying
 * and, if a welcome was pending, clears that flag and plays the recorded path. isPlaying and
 * isPlayWelcome are static, so they are shared with whatever code reads or sets them.
 */
package com.zalmevik.hiatis.android.utils.voice;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerHandle {

	private MediaPlayer player = null;
	/**
	 * Set by callers; neither playWelcome nor play sets it, and only playSoundCallBack clears it.
	 */
	public static boolean isPlayWelcome = false;
	public static boolean isPlaying = false;
	private String strNextSound;

	private MediaPlayer.OnCompletionListener completeLis = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			playSoundCallBack();
			// Release runs after the callback, which may already have started a new player for the
			// queued sound.
			mp.release();
		}
	};

	private static MediaPlayerHandle mMediaPlayerHandle;

	public static MediaPlayerHandle getInstance() {

		if (mMediaPlayerHandle == null) {
			mMediaPlayerHandle = new MediaPlayerHandle();
		}
		return mMediaPlayerHandle;
	}

	private MediaPlayerHandle() {

	}

	public boolean play(String path) {

		// Only the last path requested during the welcome is kept; earlier requests are
		// overwritten.
		if (isPlayWelcome) {
			strNextSound = path;
			return true;
		} else {
			player = new MediaPlayer();
			isPlaying = true;
			try {
				player.setDataSource(path);
				player.setOnCompletionListener(completeLis);
				player.prepare();
				player.start();
			} catch (IllegalArgumentException e) {
				playSoundCallBack();
				e.printStackTrace();
				return false;
			} catch (IllegalStateException e) {
				playSoundCallBack();
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				playSoundCallBack();
				e.printStackTrace();
				return false;
			} catch (NullPointerException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	
	public boolean playWelcome(String path){
		player = new MediaPlayer();
		isPlaying = true;
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(completeLis);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			playSoundCallBack();
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			playSoundCallBack();
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			playSoundCallBack();
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void playSoundCallBack() {
		isPlaying = false;
		if (isPlayWelcome) {
			isPlayWelcome = false;
			if(strNextSound!=null){
   			// Plays the queued path; strNextSound is not cleared here, only by stop.
   			play(strNextSound);
   		}			
		}
	}

	public void pause() {

		try {
			if (player != null && isPlaying)
				player.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		try {
			if (player != null && isPlaying){
				player.stop();
				strNextSound = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when nothing was playing, so later pause and stop calls do nothing until a
		// new play.
		player = null;
	}

}
