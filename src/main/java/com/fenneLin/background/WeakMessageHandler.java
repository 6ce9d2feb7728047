/*
 * Handler that forwards each message to a weakly held MessageListener, so queued messages do not
 * keep the listener alive; messages that arrive before bind or after the listener is collected are
 * dropped.
 */
package com.fenneLin.background;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakMessageHandler extends Handler {

	private WeakReference<MessageListener> wefRef;
	
	/**
	 * The no-argument Handler constructor ties it to the creating thread's Looper, where
	 * handleMessage runs.
	 */
	public WeakMessageHandler() {
	}
	
	public final void bind(MessageListener listener) {
		this.wefRef = new WeakReference<>(listener);
	}

	@Override
	public final void handleMessage(Message msg) {
		
		if (this.wefRef != null) {
			MessageListener acty = this.wefRef.get();
			if (acty != null) {
				acty.handleMessage(msg);
			}
		}
	}
}
