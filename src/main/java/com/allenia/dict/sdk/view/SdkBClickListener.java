/*
 * Click listener for AlleniaSdkBActivity that dispatches on each view's String tag to download,
 * install, dictionary check, item detail, sound and notebook actions. Clicks are ignored while the
 * wait layout is visible. The tip branch reads downloadState and downloadFile, which
 * SdkBDownloadReceiver keeps current.
 */
package com.allenia.dict.sdk.view;

import android.view.View;

import com.allenia.dict.sdk.tool.ApkInstaller;

final class SdkBClickListener implements View.OnClickListener {
	final AlleniaSdkBActivity activity;
	
	SdkBClickListener(AlleniaSdkBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.requestWaitLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		String tag = (String) v.getTag();
		if ("allenia_sdkb_search_result_tip".equals(tag)) {
			// State 0 opens the download panel, and state 3 with a file installs it and closes the
			// sheet; state 1, set while downloading, does nothing.
			if (activity.tipView.downloadState == 0) {
				activity.showDownloadPanel();
			} else if (activity.tipView.downloadState == 3 && activity.tipView.downloadFile != null) {
				ApkInstaller.install(activity.getApplicationContext(),
						activity.tipView.downloadFile);
				activity.closeSheet();
			}
		} else if ("allenia_sdkb_download_bottom_btn1".equals(tag)) {
			activity.closeSheet();
		} else if ("allenia_sdkb_download_bottom_btn2".equals(tag)) {
			// The download starts before the sheet closes.
			activity.startDownload();
			activity.closeSheet();
		} else if ("allenia_sdkb_search_result_title_icon".equals(tag) || "allenia_sdkb_search_result_title_text".equals(tag) || "allenia_sdkb_search_result_title_num".equals(tag)) {
			activity.startDictCheck();
		} else if ("allenia_sdkb_search_result_content_item".equals(tag)) {
			AlleniaRelativeLayout layout = (AlleniaRelativeLayout) v;
			if (layout != null && layout.searchItem != null) {
				activity.startItemThread(layout.searchItem);
			}
		} else if ("allenia_sdkb_search_result_recommend_item".equals(tag)) {
			activity.startDictCheck();
		} else if ("allenia_sdkb_search_result_content_sound".equals(tag)) {
			// Here the sound button is an AlleniaLinearLayout, while in the popup it is an
			// AlleniaImageView.
			AlleniaLinearLayout soundButton = (AlleniaLinearLayout) v;
			activity.playSound(soundButton);
		} else if ("allenia_sdkb_search_result_content_scb".equals(tag)) {
			AlleniaImageView scbButton = (AlleniaImageView) v;
			activity.addWordToNotebook(scbButton);
		}
	}
}
