/*
 * Handles each timer message by scheduling message 10 on the reader's delayHandler one minute
 * ahead and then running TextReader.onMinuteTick.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class AutoHideHandler extends Handler {
	final TextReader reader;

	AutoHideHandler(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void handleMessage(Message message) {
		reader.delayHandler.sendEmptyMessageDelayed(10, 60000L);
		TextReader.onMinuteTick(reader);
	}
}
