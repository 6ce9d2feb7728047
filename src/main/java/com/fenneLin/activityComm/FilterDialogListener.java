/*
 * When the filter dialog's first button is pressed, applies the input: it builds the filter regex
 * on the panel and saves the text in the config.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.views.MyEditText;
import app.strings.StringUtils;

final class FilterDialogListener extends SimpleButtonListener {
	final TtsPlayerPanel reader;
	private final MyEditText input;
	FilterDialogListener(TtsPlayerPanel r, MyEditText input) 
	{
		reader = r;
		this.input = input;
	}
	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if (0 == whichButton)
		{
			// filterCache is written before the blank check, so a blank entry also replaces the
			// cached text that FilterDialogDismissListener reads.
			reader.filterCache = input.getText().toString();
			if (StringUtils.isBlank(reader.filterCache))
			{
				Toast.makeText(reader.reader, "请输入过滤字符", Toast.LENGTH_SHORT).show();
				// Returning here keeps the dialog open so characters can be entered. Any other
				// button, or a non-blank entry, reaches dismiss.
				return;
			}
			reader.filterRegex = TtsPlayerPanel.buildFilterRegex(reader.filterCache);
			Config.ReaderSec.iTtsFilterChars = reader.filterCache;
		}
		dialog.dismiss();
	}
}
