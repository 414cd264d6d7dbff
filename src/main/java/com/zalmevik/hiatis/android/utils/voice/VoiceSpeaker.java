/*
 * Wraps one text-to-speech player built once with the app id string and full volume. speak(String)
 * starts playback and marks the speaker busy, and the shared listener clears that flag when the
 * engine reports the end, whether playback failed or succeeded.
 */
package com.zalmevik.hiatis.android.utils.voice;

import android.content.Context;
import android.util.Log;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

/** 
 * @description 语音合成管理类
 */
public class VoiceSpeaker {
	static final String TAG = VoiceSpeaker.class.getSimpleName();
	
	Context mContext;
	static VoiceSpeaker instance;
	SynthesizerPlayer mPlayer;
	
	/**
	 * 语音应用ID
	 */
	static final String APP_ID = "YOUR_APP_ID";
	/**
	 * The player is created with this "appid=" parameter string rather than with the bare id.
	 */
	static final String APP = "appid=" + APP_ID;
	boolean isPlaying = false;
	
	private VoiceSpeaker(Context c){
		mContext = c;
		mPlayer = SynthesizerPlayer.createSynthesizerPlayer(mContext, APP);
		mPlayer.setVolume(100);
		isPlaying = false;
	}
	
	/**
	 * Only the first Context passed is kept; later calls ignore their argument and return the
	 * existing speaker.
	 */
	public static VoiceSpeaker getInstance(Context c){
		if(instance==null)
			instance = new VoiceSpeaker(c);
		
		return instance;
	}
	
	/**
	 * 
	 * @Description: 播放长文本。 
	 * @param str
	 */
	public void speak(String str) {
		isPlaying = true;
		mPlayer.playText(str, null, mListener);
	}
	
	/**
	 * 
	 * @Description: 播放长文本，带有更改监听器参数。 
	 * @param str
	 * @param listener
	 */
	public void speak(String str, SynthesizerPlayerListener listener){
		// Playback started here reports to the given listener instead of mListener, so isPlaying
		// is neither set nor cleared by this call.
		mPlayer.playText(str, null, listener);
	}
	
	public boolean isPlaying(){
		return isPlaying;
	}

	private SynthesizerPlayerListener mListener = new SynthesizerPlayerListener() {
		@Override
		public void onPlayResumed() {
		}
		
		@Override
		public void onPlayPercent(int percent, int beginPos, int endPos) {
			
		}
		
		@Override
		public void onPlayPaused() {
			
		}
		
		@Override
		public void onPlayBegin() {
		}
		
		@Override
		public void onEnd(SpeechError result) {
			if (result != null) {
				Log.d(TAG, "onEnd fail");
			} else {
				Log.d(TAG, "onEnd successfull");
			}
			// Cleared on both outcomes, so isPlaying() goes false after an error too.
			isPlaying = false;
		}
		
		@Override
		public void onBufferPercent(int percent, int beginPos, int endPos) {
		}
	};
}
