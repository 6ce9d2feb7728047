/*
 * Stand-in for com.iflytek.speech.SynthesizerListener of the iFlytek "语音+" SDK, an AIDL callback
 * interface (hence RemoteException and the Stub class). onCompleted(0) ends an utterance.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SynthesizerListener extends IInterface {

	void onBufferProgress(int progress) throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakProgress(int progress) throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	abstract class Stub extends Binder implements SynthesizerListener {
		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}
}
