/*
 * Runs the activity's filter with the whole current text on every change; the before and after
 * callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final BookshelfSearchActivity activity;

	SearchTextWatcher(final BookshelfSearchActivity b) {
		activity = b;
	}

	@Override
	public final void afterTextChanged(final Editable e) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence sequence,final int start, final int before, final int count) {
		activity.filter(sequence);
	}
}
