/*
 * Shows a full-window tip whose text is read from the shared static TipStrings.tipMessage at
 * creation, and closes on the first touch released anywhere on the window.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.f.TipStrings;

public class GeneralTipToast extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The feature request comes before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_alert);
		TextView msg=(TextView)findViewById(R.id.general_toast_message);
		msg.setText(TipStrings.tipMessage);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Returning true for every event, DOWN included, keeps the gesture coming here so the UP
		// arrives.
		return true;
	}

}
