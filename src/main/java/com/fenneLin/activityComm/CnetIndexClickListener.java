/*
 * Retry button of the error dialog: it dismisses the dialog, then reloads using the index given
 * when the listener was built.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CnetIndexClickListener implements View.OnClickListener {
	final BookstoreCnetBase base;
	private final int index;
	
	CnetIndexClickListener(final BookstoreCnetBase b,final int tag) {
		base = b;
		index = tag;
	}
	
	@Override
	public final void onClick(final View v) {
		base.errorDialog.dismiss();
		base.reload(index);
	}
}
