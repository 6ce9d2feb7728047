/*
 * Treats cancelling the idle-exit dialog as turning the feature off: the checkbox is unchecked and
 * iTtsIdleQuit is set to false in the config.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class IdleDialogCancelListener implements DialogInterface.OnCancelListener {
	final TtsPlayerPanel reader;
	private final CompoundButton checkBox;
	
	IdleDialogCancelListener(TtsPlayerPanel r, CompoundButton cb)
	{
		reader = r;
		checkBox = cb;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		checkBox.setChecked(false);
		Config.ReaderSec.iTtsIdleQuit = false;
	}
}
