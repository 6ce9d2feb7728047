package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

/**
 * The store did not know the book: "retry" looks the book's details up again under the name
 * typed in.
 */
final class ImportDialogListener extends SimpleButtonListener {
	final TextReader reader;
	private final EditText nameEdit;

	ImportDialogListener(TextReader reader, EditText nameEdit) {
		this.reader = reader;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
		if (which == 0) {
			String name = nameEdit.getText().toString().trim();
			if (name.length() > 0)
				reader.requestFullPageInfo(name);
		}
	}
}
