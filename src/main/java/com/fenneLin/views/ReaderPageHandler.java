package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class ReaderPageHandler extends Handler
{
	final PageView reader;

	ReaderPageHandler(PageView reader1)
	{
		reader = reader1;
		super();
	}

	/**
	 * Any message replays the last touch event stored on the view.
	 */
	public final void handleMessage(Message message)
	{
		reader.handleTouchMove(reader.lastEvent);
	}
}
