package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.download.BookRemark;

/**
 * Tapping the note of a remark closes the remark dialog and opens the note editor on it.
 */
final class RemarkEditClickListener implements View.OnClickListener {
	final TextReader reader;
	private final long remarkId;
	private final BookRemark remark;
	private final Dialog dialog;

	RemarkEditClickListener(TextReader reader, long remarkId, BookRemark remark, Dialog dialog) {
		this.reader = reader;
		this.remarkId = remarkId;
		this.remark = remark;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		reader.showNoteDialog(remarkId, remark.comment);
	}
}
