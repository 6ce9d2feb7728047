/*
 * Handles taps in the chapter list by asking the manager to load the tapped position, except when
 * that position equals Config.ReaderSec.iAutoReadType, which is ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class ChapterSelectListener implements OnItemClickCallback {
	ChapterSelectListener(Online_BookContentsManager a){
		super();
		manager = a;
	}
	final Online_BookContentsManager manager;
	@Override
	public void onItemClick(MyAdapterView<?> parent, View view,
			int position) {

		if (position != Config.ReaderSec.iAutoReadType) {
			manager.requestPage(position);
		}
	}
}
