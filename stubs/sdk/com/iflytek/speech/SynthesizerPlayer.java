// Stand-in for iFlytek's speech SDK (com.iflytek.speech): the recognizer hands back the text system property hiatis.speech.text gives; the synthesizer logs what it speaks.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Text-to-speech player: logs each text it "speaks" (tag SynthesizerPlayer) and reports
 * onPlayBegin, onPlayPercent(100) and onEnd(null) on the main looper.
 */
public class SynthesizerPlayer {

	static final String TAG = "SynthesizerPlayer";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mVolume = 50;

	private SynthesizerPlayer() {
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void setVolume(int volume) {
		mVolume = volume;
	}

	public void playText(final String text, String params, final SynthesizerPlayerListener listener) {
		// params is ignored here; the iFlytek SDK applies it to synthesis.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "speak (volume " + mVolume + "): " + text);
				listener.onPlayBegin();
				listener.onPlayPercent(100, 0, text.length());
				listener.onEnd(null);
			}
		});
	}
}
