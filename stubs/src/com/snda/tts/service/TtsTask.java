/*
 * Stand-in for com.snda.tts.service.TtsTask of the Snda "听听" TTS service (an engine of another
 * app, reached over AIDL). One text to speak; the service reports on it by broadcasting
 * callerAction with extras "id" (taskId) and "type" (TtsActions.TYPE_*).
 */
package com.snda.tts.service;

public class TtsTask {
	public String callerAction;
	public String text;
	public long taskId;
}
