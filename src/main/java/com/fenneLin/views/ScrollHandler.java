/*
 * Delivers messages to a ScrollableLinearLayout's listener through a weak reference, so queued
 * messages do not keep the layout reachable.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ScrollHandler extends Handler {
	WeakReference<ScrollableLinearLayout> layoutRef;
	public ScrollHandler(ScrollableLinearLayout layout) {
		layoutRef = new WeakReference<ScrollableLinearLayout>(layout);
	}
	@Override
	public final void handleMessage(Message msg) {
		if (layoutRef==null||layoutRef.get() == null) {
			return;
		}
		ScrollableLinearLayout layout = layoutRef.get();
		if (layout.listener != null) {
			// msg.obj must be a Boolean. endSettle runs before the listener; what 0 goes to
			// setNightMode and any other value to onFlipFinished. With no listener, the message is
			// dropped and endSettle is skipped.
			boolean has = (Boolean) msg.obj;
			layout.endSettle();
			if (msg.what == 0) {
				layout.listener.setNightMode(has);
			} else {
				layout.listener.onFlipFinished(has);
			}
		}
	}
}
