/*
 * Handler on the given looper that passes every message to SessionTracker.handleMessage.
 */
package com.minevex.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler message.
 * 
 */
final class MessageHandler extends Handler {

	MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		SessionTracker.handleMessage(msg);
	}
}
