// Stand-in for iFlytek's speech SDK (com.iflytek.speech): the recognizer hands back the text system property hiatis.speech.text gives; the synthesizer logs what it speaks.
package com.iflytek.speech;

import java.util.ArrayList;

/**
 * Follows a recognition session (called on the main thread).
 */
public interface RecognizerListener {
	void onBeginOfSpeech();

	void onBufferReceived(byte[] buffer, int volume);

	void onEndOfSpeech();

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);

	void onCancel();
}
