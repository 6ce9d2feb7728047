/*
 * On any touch, focuses the progress text field, selects all of its text so typing replaces it,
 * and asks the input method manager to show the soft keyboard for it.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class InputFocusTouchListener implements View.OnTouchListener {
	private final EditText et_progress;
	final TextReader reader;

	InputFocusTouchListener(TextReader textreader, EditText edittext) {
		super();
		reader = textreader;
		et_progress = edittext;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		et_progress.requestFocus();
		et_progress.selectAll();
		InputMethodManager inputmethodmanager = (InputMethodManager) reader
				.getSystemService("input_method");
		inputmethodmanager.showSoftInput(et_progress, 0);
		// Returning true consumes the touch, so the view's default touch handling does not run.
		return true;
	}
}
