/*
 * Stand-in for the Snda "听听" app's TTS service (bound by the action
 * "com.snda.tts.service.TtsService"). It hands each task's text to the system engine
 * (android.speech.tts.TextToSpeech) and answers like the Snda engine: once the system engine has
 * read the text, the task is reported finished with a broadcast of the caller's action carrying
 * "id" and "type" = completed; stop drops the task. A task given before the system engine is up is
 * read once it is.
 */
package com.snda.tts.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class TtsService extends Service {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextToSpeech tts;
	private boolean ready;
	/** The task being read, until the system engine is done with it, and its reading's id. */
	private TtsTask current;
	private String utteranceId;
	private int utterances;

	private final TtsServiceStub binder = new TtsServiceStub() {
		@Override
		public int speak(final TtsTask task) {
			current = task;
			if (ready) {
				read(task);
			}
			return 0;
		}

		@Override
		public int stop(String callerAction) {
			current = null;
			utteranceId = null;
			tts.stop();
			return 0;
		}

		@Override
		public int activate() {
			return 0;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				ready = status == TextToSpeech.SUCCESS;
				if (ready && current != null) {
					read(current);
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
	}

	private void read(TtsTask task) {
		utteranceId = "snda-" + (++utterances);
		tts.speak(task.text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}

	private void completed(String id) {
		if (current != null && id.equals(utteranceId)) {
			TtsTask task = current;
			current = null;
			utteranceId = null;
			Intent done = new Intent(task.callerAction);
			done.putExtra("id", task.taskId);
			done.putExtra("type", TtsActions.TYPE_COMPLETED);
			sendBroadcast(done);
		}
	}

	@Override
	public void onDestroy() {
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
