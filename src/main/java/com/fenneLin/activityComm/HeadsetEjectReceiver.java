package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.fenneLin.activityManager.ActivityStack;

/**
 * Told when audio is about to come out of the speaker (a headset was unplugged) while reading
 * aloud; hands the open reader its "headset unplugged" key (10000), which stops reading when the
 * user chose so.
 */
final class HeadsetEjectReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
			return;
		ActivityStack.getInstance();
		Activity activity = ActivityStack.findActivity(TextReader.class);
		if (activity != null && !activity.isFinishing())
			((TextReader) activity).handleKeyCode(10000, true);
	}
}
