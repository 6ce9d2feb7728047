/*
 * Stand-in for the Snda "听听" app's TTS service (bound by the action
 * "com.snda.tts.service.TtsService"). It answers like that engine: each spoken task is reported
 * finished with a broadcast of the caller's action carrying "id" and "type" = completed; stop drops
 * the pending report. Texts handed over are kept in spokenTexts, the engine's own record.
 */
package com.snda.tts.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TtsService extends Service {

	/** Every text the engine was given, in order. */
	public static final List<String> spokenTexts = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	private final TtsServiceStub binder = new TtsServiceStub() {
		@Override
		public int speak(final TtsTask task) {
			cancelPending();
			spokenTexts.add(task.text);
			pending = new Runnable() {
				@Override
				public void run() {
					pending = null;
					Intent done = new Intent(task.callerAction);
					done.putExtra("id", task.taskId);
					done.putExtra("type", TtsActions.TYPE_COMPLETED);
					sendBroadcast(done);
				}
			};
			handler.post(pending);
			return 0;
		}

		@Override
		public int stop(String callerAction) {
			cancelPending();
			return 0;
		}

		@Override
		public int activate() {
			return 0;
		}
	};

	private void cancelPending() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
