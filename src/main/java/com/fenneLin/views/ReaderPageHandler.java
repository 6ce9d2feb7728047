/*
 * Handler that sends the reader's last stored touch event through handleTouchMove for any message;
 * the message's contents are ignored.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class ReaderPageHandler extends Handler
{
	final PageView reader;

	ReaderPageHandler(PageView reader1)
	{
		super();
		reader = reader1;
	}

	public final void handleMessage(Message message)
	{
		reader.handleTouchMove(reader.lastEvent);
	}
}
