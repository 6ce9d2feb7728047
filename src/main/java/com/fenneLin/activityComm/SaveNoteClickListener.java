/*
 * Stores the typed note as the name of location locId in pageView, redraws the page so the note
 * shows, and closes the reader's active dialog. Blank input is stored as an empty string.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import app.strings.StringUtils;

final class SaveNoteClickListener implements View.OnClickListener {
	private final EditText et_memo;
	private final long locId;
	final TextReader reader;

	SaveNoteClickListener(TextReader textreader, EditText edittext, long l) {
		super();
		reader = textreader;
		et_memo = edittext;
		locId = l;
	}

	@Override
	public final void onClick(View view) {
		String s = et_memo.getText().toString();
		if (StringUtils.isBlank(s))
			s = "";
		reader.pageView.setLocationName(locId, s);
		reader.pageView.redrawCurrent();
		reader.activeDialog.dismiss();
	}
}
