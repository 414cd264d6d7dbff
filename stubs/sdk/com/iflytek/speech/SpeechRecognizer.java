// Stand-in for iFlytek's speech SDK (com.iflytek.speech): the recognizer hands back the text system property hiatis.speech.text gives; the synthesizer logs what it speaks.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Speech recognizer. A session started by startListening "hears" the text of the system property
 * hiatis.speech.text: on the main looper the listener gets onBeginOfSpeech, onEndOfSpeech,
 * onResults (one result, last) and onEnd(null); when the property is unset the session ends with
 * onEnd(SpeechError "no speech").
 */
public class SpeechRecognizer {

	static final String PROP_TEXT = "hiatis.speech.text";

	private static SpeechRecognizer sRecognizer;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RecognizerListener mListener;
	private Runnable mSession;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, String params) {
		if (sRecognizer == null) {
			sRecognizer = new SpeechRecognizer();
		}
		return sRecognizer;
	}

	public static SpeechRecognizer getRecognizer() {
		return sRecognizer;
	}

	public void startListening(final RecognizerListener listener, String engine, String params, String grammar) {
		// engine, params and grammar are ignored in this stub; the iFlytek SDK uses them to set up
		// recognition.
		final String text = System.getProperty(PROP_TEXT);
		mListener = listener;
		mSession = new Runnable() {
			@Override
			public void run() {
				mSession = null;
				listener.onBeginOfSpeech();
				if (text == null) {
					listener.onEnd(new SpeechError("no speech"));
					return;
				}
				listener.onEndOfSpeech();
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		};
		mHandler.post(mSession);
	}

	/** Stops taking speech; what was heard is still handed back. */
	public void stopListening() {
	}

	/** Drops the session under way, if any, without results. */
	public void cancel() {
		if (mSession != null) {
			mHandler.removeCallbacks(mSession);
			mSession = null;
			mListener.onCancel();
		}
	}
}
