/*
 * Receives callbacks from the speech library's synthesizer through its binder stub. Only
 * completion matters: it hands the advance to uiHandler2 as an AdvanceSpeechRunnable. Begin, pause
 * and resume are only logged.
 */
package com.fenneLin.activityComm;

import android.os.RemoteException;

import com.fenneLin.util.Logger;
import com.iflytek.speech.SynthesizerListener;

final class XunfeiSynthesizerCallback extends SynthesizerListener.Stub{
	final TtsPlayerPanel reader;
	XunfeiSynthesizerCallback(TtsPlayerPanel r)
	{
		reader = r;
	}
	@Override
	public final void onBufferProgress(int current) throws RemoteException {
	}

	@Override
	public final void onCompleted(int error) throws RemoteException {
		Logger.logWithCaller(">>>>onCompleted thread = " + Thread.currentThread().getId() + " code = " + error);
		// Completions that carry an error code, or that arrive when the play state is not 4, do
		// not advance. The state is checked again when the runnable runs.
		if (reader.playState == 4 && 0 == error)
		{
			// Posting moves the work off the callback's thread, whose id is logged above, onto the
			// handler's thread, where the runnable updates views and shows toasts.
			reader.reader.uiHandler2.post(new AdvanceSpeechRunnable(this));
		}
	}

	@Override
	public final void onSpeakBegin() throws RemoteException {
		Logger.logWithCaller(">>>>onSpeakBegin");
	}

	@Override
	public final void onSpeakPaused() throws RemoteException {
		Logger.logWithCaller(">>>>pause");
	}

	@Override
	public final void onSpeakProgress(int current) throws RemoteException {
	}

	@Override
	public final void onSpeakResumed() throws RemoteException {
		Logger.logWithCaller(">>>>resume");
	}
}
