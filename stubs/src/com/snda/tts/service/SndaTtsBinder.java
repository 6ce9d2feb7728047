/*
 * Stand-in for com.snda.tts.service.SndaTtsBinder, the AIDL interface of the Snda "听听" TTS
 * service: speak a task, stop a caller's tasks, activate (0 = done, -1 = needs network).
 */
package com.snda.tts.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface SndaTtsBinder extends IInterface {

	int speak(TtsTask task) throws RemoteException;

	int stop(String callerAction) throws RemoteException;

	int activate() throws RemoteException;
}
