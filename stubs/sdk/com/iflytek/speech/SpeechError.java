// Stand-in for iFlytek's speech SDK (com.iflytek.speech): the recognizer hands back the text system property hiatis.speech.text gives; the synthesizer logs what it speaks.
package com.iflytek.speech;

/**
 * Why a recognition or synthesis session ended without success.
 */
public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
