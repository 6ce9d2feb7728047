/*
 * Keeps ColorPicker's red field between 0 and 255 and queues a refresh on the owner's handler when
 * the value is valid. Empty text becomes "0", and a number outside the range is replaced with the
 * nearest bound. For example, 256 becomes "255" and -1 becomes "0".
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监测编辑框格式输入
 *
 */
final class RedChannelWatcher implements TextWatcher {
	final ColorPicker owner;

	RedChannelWatcher(ColorPicker colorpicker) {
		owner = colorpicker;
	}

	public final void afterTextChanged(Editable editable) {
		 if(editable == null || editable.toString().length() <= 0)
	        {
	            owner.redEdit.setText("0");
	            return;
	        }
	        int i = Integer.parseInt(editable.toString());
	        if(i < 0)
	            owner.redEdit.setText("0");
	        else
	        if(i > 255)
	            owner.redEdit.setText("255");
	        else
	        if(owner.updatingFields)
	        {
	            // Dropping any pending message of the same kind before sending leaves at most one
	            // queued. Message 1 is sent while owner.updatingFields is set, and 0 is sent
	            // otherwise.
	            owner.handler.removeMessages(1);
	            owner.handler.sendEmptyMessage(1);
	        } else
	        {
	            owner.handler.removeMessages(0);
	            owner.handler.sendEmptyMessage(0);
	        }
		
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		
	}
}
