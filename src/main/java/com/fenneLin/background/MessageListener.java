package com.fenneLin.background;

import android.os.Message;

/**
 * Single callback for a dispatched Message; the implementer branches on msg.what.
 */
public interface MessageListener {
	void handleMessage(Message msg);
}
