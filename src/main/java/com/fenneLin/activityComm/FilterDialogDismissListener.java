/*
 * Keeps the filter checkbox in step with the stored filter text when the filter dialog closes.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import app.strings.StringUtils;

final class FilterDialogDismissListener implements DialogInterface.OnDismissListener {
	final TtsPlayerPanel reader;
	private final CompoundButton checkBox;
	FilterDialogDismissListener(TtsPlayerPanel r, CompoundButton cb)
	{
		reader = r;
		checkBox = cb;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// FilterDialogListener stores the input even when it is blank, so closing after a blank
		// entry unchecks the box.
		if (StringUtils.isBlank(reader.filterCache)) checkBox.setChecked(false);
	}
}
