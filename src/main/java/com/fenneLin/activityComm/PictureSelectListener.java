/*
 * When the gallery selection moves, records the selected path on PictureBrowser, shows that image
 * as the switcher's background and refreshes the preview, then requests a garbage collection.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

final class PictureSelectListener implements AdapterView.OnItemSelectedListener {
	final PictureBrowser browser;
	PictureSelectListener(PictureBrowser browser){
		super();
		this.browser = browser;
	}
	/* 当选中某一项时触发此事件 */
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		browser.path = browser.imagePaths.get(position);
		browser.imageSwitcher.setBackgroundDrawable(Drawable.createFromPath(browser.path));
		browser.updatePreview();
		System.gc();
	}

	/* 没有选中时触发此事件 */
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
