/*
 * Clears the search input of Cmcc_BsGoSearch and sets the matching hint whenever the keyword,
 * author or title radio button is checked.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

final class SearchModeCheckListener implements RadioGroup.OnCheckedChangeListener {
        SearchModeCheckListener(Cmcc_BsGoSearch owner) {
			this.owner = owner;
		}

		@Override
		public final void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id that matches none of the three buttons leaves the text and hint unchanged.
			if (checkedId == R.id.radio_key) {
				owner.searchInput.setText("");
				owner.searchInput.setHint("按关键词搜索");
			} else if (checkedId == R.id.radio_author) {
				owner.searchInput.setText("");
				owner.searchInput.setHint("按作者搜索");
			} else if (checkedId == R.id.radio_title) {
				owner.searchInput.setText("");
				owner.searchInput.setHint("按书名搜索");
			}
		}
		

		final Cmcc_BsGoSearch owner;
}
