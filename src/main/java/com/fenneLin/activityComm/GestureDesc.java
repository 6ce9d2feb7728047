/*
 * Full-window gesture hint that cannot be dismissed until a countdown from 3 runs out. onCreate
 * picks the background and the countdown label height from the gestureType extra, then posts
 * message 1000 to a GestureDescHandler built on this activity. updateCountdown shows one value per
 * one-second delayed message. While countdown is above zero every key is swallowed; after that, a
 * touch-up finishes the screen. When finishing, onPause drops pending ticks and sets the Config
 * flag for the hint type shown.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

public class GestureDesc extends BaseActivity {
	TextView countdownText;
	int countdown = 3;
	Handler handler = new GestureDescHandler(this);
	private int gestureType;

	// Shows the remaining seconds and schedules the next tick; hides the text when done.
	static void updateCountdown(GestureDesc desc) {
		// Starting at 3, the calls show (3), (2) and (1), lowering countdown to 0, and the fourth
		// call hides the label, roughly three seconds after the first.
		if (desc.countdown > 0) {
			desc.countdownText.setText("(" + desc.countdown + ")");
			desc.handler.sendEmptyMessageDelayed(1000, 1000);
			desc.countdown--;
		} else {
			desc.countdownText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gesture_desc);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full screen follows the reader setting, so the hint matches the reading screen.
		if (Config.ReaderSec.iFullScreen)
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		else
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(lp);
		// The value defaults to 1 when absent, and only 2 changes the background, the label height
		// (400 instead of 100) and which flag is saved.
		gestureType = getIntent().getIntExtra("default_intent_key", 1);
		FrameLayout gestureLayout = (FrameLayout) findViewById(R.id.gesture_layout);
		if (gestureType == 2)
			gestureLayout.setBackgroundResource(R.drawable.gesture_desc2);
		countdownText = new TextView(this);
		if (gestureType == 2)
			countdownText.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 400));
		else
			countdownText.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 100));
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setTextSize(18);
		countdownText.setTextColor(Color.WHITE);
		gestureLayout.addView(countdownText);
		// The first tick is posted after 1 ms so "(3)" appears almost at once.
		handler.sendEmptyMessageDelayed(1000, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back included, no key reaches the activity during the countdown.
		if (countdown > 0)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && countdown <= 0)
			finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flags are written only when the screen is really closing, not on a pause that leaves it
		// in place, and pending ticks are dropped so no update arrives after finish.
		if (this.isFinishing()) {
			handler.removeMessages(1000);
			if (gestureType == 2)
				Config.PutBoolean("read_gesture_tip_v3", true);
			else
				Config.PutBoolean("first_gesture_tip_v2", true);
		}
	}
}
