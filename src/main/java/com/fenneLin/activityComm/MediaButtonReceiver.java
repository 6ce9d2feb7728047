package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenneLin.activityManager.ActivityStack;

/**
 * Receives the media buttons (headset and remote keys) while the reader holds them and hands
 * each key press to the open reader.
 */
public final class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
			return;
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
			return;
		ActivityStack.getInstance();
		Activity activity = ActivityStack.findActivity(TextReader.class);
		if (activity != null && !activity.isFinishing()) {
			((TextReader) activity).handleKeyCode(event.getKeyCode(), true);
			if (isOrderedBroadcast())
				abortBroadcast();
		}
	}
}
