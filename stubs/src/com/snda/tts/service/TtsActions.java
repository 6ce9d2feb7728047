/*
 * Stand-in for com.snda.tts.service.TtsActions of the Snda "听听" TTS service: the broadcast
 * actions and the "type" values of its reports.
 */
package com.snda.tts.service;

public final class TtsActions {
	public static final String ACTION_PROGRESS = "com.snda.tts.service.action.PROGRESS";
	public static final String ACTION_RESULT = "com.snda.tts.service.action.RESULT";
	public static final String ACTION_SPEECH_PAUSED = "com.snda.tts.service.action.SPEECH_PAUSED";
	public static final String ACTION_SPEECH_RESUMED = "com.snda.tts.service.action.SPEECH_RESUMED";

	public static final String TYPE_READY = "ready";
	public static final String TYPE_COMPLETED = "completed";
	public static final String TYPE_PAUSE = "pause";
	public static final String TYPE_ERROR = "error";

	private TtsActions() {
	}
}
