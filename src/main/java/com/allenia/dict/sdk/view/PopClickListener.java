/*
 * A single click listener shared by the popup's views that dispatches on each view's String tag to
 * the matching AlleniaPopActivity action: checking the dictionary install, closing, searching,
 * clearing input, playing sound, adding to the wordbook or fetching word details. Every click is
 * dropped while the activity's wait view is visible.
 */
package com.allenia.dict.sdk.view;

import android.view.View;

final class PopClickListener implements View.OnClickListener {
	final AlleniaPopActivity activity;
	
	PopClickListener(AlleniaPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// No action starts while a request is pending and the wait view is on screen.
		if (activity.requestWaitView.getVisibility() == View.VISIBLE) {
			return;
		}
		// Tags must be Strings or the cast throws; a null tag matches no branch because equals is
		// called on each literal.
		String tag = (String) v.getTag();
		if ("allenia_pop_downlaod_btn".equals(tag)) {
			activity.checkDictInstalled();
		} else if ("allenia_pop_cancel_btn".equals(tag)) {
			activity.closePopup();
		} else if ("allenia_pop_result_bottom_content".equals(tag)) {
			activity.startInitCheck();
		} else if ("allenia_pop_result_input_view_search_btn".equals(tag)) {
			String key = activity.searchEdit.getText().toString();
			// relatedKeys is reset before every search the user starts from the input box, as
			// SearchTagClickListener also does.
			activity.relatedKeys = "";
			activity.searchWord(key, true);
		} else if ("allenia_pop_result_input_view_delete_btn".equals(tag)) {
			activity.searchEdit.setText(null);
			activity.showSoftInput(activity.searchEdit);
		} else if ("allenia_pop_result_item_sound".equals(tag)) {
			// The cast assumes the sound tag is set only on an AlleniaImageView.
			AlleniaImageView soundButton = (AlleniaImageView) v;
			activity.playPronunciation(soundButton);
		} else if ("allenia_pop_result_item_scb".equals(tag)) {
			AlleniaImageView scbButton = (AlleniaImageView) v;
			activity.addToWordbook(scbButton);
		} else if ("allenia_pop_result_item_def".equals(tag)) {
			AlleniaTextView defText = (AlleniaTextView) v;
			// The null checks skip item views that carry no SearchItem.
			if (defText != null && defText.searchItem != null) {
				activity.fetchWordDetail(defText.searchItem);
			}
		} else if ("allenia_pop_result_item_image_def_view".equals(tag)) {
			AlleniaRelativeLayout imageView = (AlleniaRelativeLayout) v;
			if (imageView != null && imageView.searchItem != null) {
				activity.fetchWordDetail(imageView.searchItem);
			}
		} else if ("allenia_pop_result_item_recommend".equals(tag)) {
			activity.startInitCheck();
		} else if ("allenia_pop_result_recommend".equals(tag)) {
			activity.startInitCheck();
		}
	}
}
