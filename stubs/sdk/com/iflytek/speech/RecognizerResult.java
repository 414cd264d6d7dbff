// Stand-in for iFlytek's speech SDK (com.iflytek.speech): the recognizer hands back the text system property hiatis.speech.text gives; the synthesizer logs what it speaks.
package com.iflytek.speech;

/**
 * One piece of recognized text.
 */
public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
