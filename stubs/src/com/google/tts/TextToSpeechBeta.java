/*
 * Stand-in for com.google.tts.TextToSpeechBeta, the client class of the "TTS Extended" app (an
 * engine of another app). Only the members the reader calls. It hands everything to the system's
 * own android.speech.tts.TextToSpeech, which reports init and each finished utterance back.
 */
package com.google.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechBeta {

	public interface OnInitListener {
		void onInit(int status, int version);
	}

	public interface OnUtteranceCompletedListener {
		void onUtteranceCompleted(String utteranceId);
	}

	private final TextToSpeech tts;

	public TextToSpeechBeta(Context context, final OnInitListener listener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (listener != null) {
					listener.onInit(status, 1);
				}
			}
		});
	}

	public int speak(String text, int queueMode, HashMap<String, String> params) {
		return tts.speak(text, queueMode, params);
	}

	public int setLanguage(Locale locale) {
		return tts.setLanguage(locale);
	}

	public int setSpeechRate(float rate) {
		return tts.setSpeechRate(rate);
	}

	public int stop() {
		return tts.stop();
	}

	public void shutdown() {
		tts.shutdown();
	}

	public int setOnUtteranceCompletedListener(final OnUtteranceCompletedListener listener) {
		return tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
			@Override
			public void onUtteranceCompleted(String utteranceId) {
				listener.onUtteranceCompleted(utteranceId);
			}
		});
	}

	/** Whether the user's system settings override the app's rate and language. */
	public boolean areDefaultsEnforcedExtended() {
		return tts.areDefaultsEnforced();
	}
}
