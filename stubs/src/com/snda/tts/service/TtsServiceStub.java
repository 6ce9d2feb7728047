/*
 * Stand-in for com.snda.tts.service.TtsServiceStub, the AIDL stub of the Snda "听听" TTS service.
 * asInterface gives the service's interface from the binder handed to onServiceConnected.
 */
package com.snda.tts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class TtsServiceStub extends Binder implements SndaTtsBinder {

	private static final String DESCRIPTOR = "com.snda.tts.service.SndaTtsBinder";

	public TtsServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** Null when the binder is not the service's. */
	public static SndaTtsBinder asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof SndaTtsBinder ? (SndaTtsBinder) local : null;
	}
}
