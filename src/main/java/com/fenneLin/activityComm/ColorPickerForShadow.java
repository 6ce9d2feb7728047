/*
 * Picker activity for the reader's font shadow colour: the UniversalColorView starts at the
 * configured shadow colour, and each page change is passed as an index straight to the TextReader
 * activity found in the activity stack.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.views.PageChangeCallback;
import com.fenneLin.views.UniversalColorView;

public class ColorPickerForShadow extends BaseActivity implements View.OnClickListener, PageChangeCallback{
	private UniversalColorView shadowColorPicker;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * Each key press, back included, is reported as handled, so Android's default key handling,
	 * such as closing the activity on back, does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker_for_shadow);
		shadowColorPicker=(UniversalColorView)findViewById(R.id.ShadowColorPicker);
		// Passing this activity as the PageChangeCallback routes picker changes into
		// onPageChanged.
		shadowColorPicker.init(this, Config.ReaderSec.iFontShadowColor);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public final void onPageChanged(int index) {
		ActivityStack.getInstance();
		TextReader reader=(TextReader)ActivityStack.findActivity(TextReader.class);
		reader.setFontShadowColor(index);
	}

}
