/*
 * Stand-in for com.iflytek.speech.SpeechSynthesizer of the iFlytek "语音+" SDK. The real one binds
 * to the "语音+" app and synthesises there. This one hands the text to the system engine
 * (android.speech.tts.TextToSpeech) and answers on the main thread the way the iFlytek engine does:
 * onInit (0 once the app is installed and the system engine is up, 21001 otherwise), and for
 * each startSpeaking onSpeakBegin, then onSpeakProgress and onCompleted(0) once the system engine
 * has read the text; pause stops the system engine, resume reads the text again, stop drops it.
 * The "speed" parameter (0..100, 50 normal) sets the system engine's rate.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private final TextToSpeech tts;
	/** The text being read and whom to tell, until the system engine is done with it. */
	private String text;
	private SynthesizerListener listener;
	/** The system engine's id of the current reading; each start or resume reads under a new one. */
	private String utteranceId;
	private int utterances;
	private boolean paused;
	private boolean destroyed;

	public SpeechSynthesizer(Context context, final InitListener listener) {
		final boolean installed = SpeechUtility.isEngineInstalled(context);
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (installed) {
					reportInit(listener, status == TextToSpeech.SUCCESS ? 0 : 21001);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
			}

			@Override
			public void onDone(final String id) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						completed(id);
					}
				});
			}

			@Override
			public void onError(String id) {
			}
		});
		if (!installed) {
			reportInit(listener, 21001);
		}
	}

	private void reportInit(final InitListener listener, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onInit(SpeechSynthesizer.this, code);
				}
			}
		});
	}

	public int setParameter(String key, String value) {
		params.put(key, value);
		if ("speed".equals(key)) {
			tts.setSpeechRate(Integer.parseInt(value) / 50f);
		}
		return 0;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (destroyed) {
			return 21003;
		}
		this.text = text;
		this.listener = listener;
		paused = false;
		try {
			listener.onSpeakBegin();
			listener.onBufferProgress(100);
		} catch (RemoteException e) {
			return 21004;
		}
		speak();
		return 0;
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		if (text != null && !paused) {
			paused = true;
			utteranceId = null;
			tts.stop();
			try {
				listener.onSpeakPaused();
			} catch (RemoteException e) {
			}
		}
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		if (text != null && paused) {
			paused = false;
			try {
				listener.onSpeakResumed();
			} catch (RemoteException e) {
			}
			speak();
		}
		return 0;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		text = null;
		utteranceId = null;
		paused = false;
		tts.stop();
		return 0;
	}

	public boolean destory() {
		stopSpeaking(listener);
		tts.shutdown();
		destroyed = true;
		return true;
	}

	private void speak() {
		utteranceId = "iflytek-" + (++utterances);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}

	/** The system engine has read an utterance: the current one ends as the iFlytek engine reports. */
	private void completed(String id) {
		if (id.equals(utteranceId)) {
			SynthesizerListener done = listener;
			text = null;
			utteranceId = null;
			try {
				done.onSpeakProgress(100);
				done.onCompleted(0);
			} catch (RemoteException e) {
			}
		}
	}
}
