/*
 * Stand-in for com.iflytek.speech.SpeechSynthesizer of the iFlytek "语音+" SDK. The real one binds
 * to the "语音+" app and synthesises there. This one answers on the main thread the way that
 * engine does: onInit after construction (0 when the app is installed, 21001 "not installed"
 * otherwise), and for each startSpeaking onSpeakBegin, onSpeakProgress and onCompleted(0); pause,
 * resume and stop hold back or drop the pending completion.
 * Texts handed over are kept in spokenTexts, the engine's own record of what it read.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule {

	/** Every text the engine was given, in order. */
	public static final List<String> spokenTexts = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private Runnable pendingCompletion;
	private boolean paused;
	private boolean destroyed;

	public SpeechSynthesizer(Context context, final InitListener listener) {
		final int code = SpeechUtility.isEngineInstalled(context) ? 0 : 21001;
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
		return 0;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (destroyed) {
			return 21003;
		}
		cancelPending();
		paused = false;
		spokenTexts.add(text);
		try {
			listener.onSpeakBegin();
			listener.onBufferProgress(100);
		} catch (RemoteException e) {
			return 21004;
		}
		pendingCompletion = new Runnable() {
			@Override
			public void run() {
				pendingCompletion = null;
				try {
					listener.onSpeakProgress(100);
					listener.onCompleted(0);
				} catch (RemoteException e) {
				}
			}
		};
		handler.post(pendingCompletion);
		return 0;
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		if (pendingCompletion != null && !paused) {
			handler.removeCallbacks(pendingCompletion);
			paused = true;
			try {
				listener.onSpeakPaused();
			} catch (RemoteException e) {
			}
		}
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		if (pendingCompletion != null && paused) {
			paused = false;
			try {
				listener.onSpeakResumed();
			} catch (RemoteException e) {
			}
			handler.post(pendingCompletion);
		}
		return 0;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		cancelPending();
		return 0;
	}

	public boolean destory() {
		cancelPending();
		destroyed = true;
		return true;
	}

	private void cancelPending() {
		if (pendingCompletion != null) {
			handler.removeCallbacks(pendingCompletion);
			pendingCompletion = null;
		}
		paused = false;
	}
}
