/*
 * Text watcher for the popup's search box that shows the delete button only while the box holds
 * text.
 */
package com.allenia.dict.sdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final AlleniaPopActivity activity;
	
	SearchTextWatcher(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text hides the button with GONE, so it takes no space; one character or more shows
		// it again.
		if (s == null || s.length() == 0) {
			activity.deleteButton.setVisibility(View.GONE);
		} else {
			activity.deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
