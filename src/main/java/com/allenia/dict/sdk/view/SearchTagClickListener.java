/*
 * Makes a click on a related-word tag search the tag's own text after clearing relatedKeys, like a
 * search-button click in PopClickListener.
 */
package com.allenia.dict.sdk.view;

import android.view.View;

final class SearchTagClickListener implements View.OnClickListener {
	final AlleniaPopActivity activity;
	
	SearchTagClickListener(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String tag = (String) v.getTag();
		activity.relatedKeys = "";
		activity.searchWord(tag, true);
	}
}
