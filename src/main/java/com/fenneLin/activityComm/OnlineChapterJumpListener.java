/*
 * On confirm, jumps the open TextReader to the chosen chapter with override set to true and closes
 * the contents screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class OnlineChapterJumpListener extends SimpleButtonListener {
	final Online_BookContentsManager manager;
	private final ChapterInfo chapter;
	OnlineChapterJumpListener(Online_BookContentsManager a, ChapterInfo b){
		super();
		manager = a;
		chapter = b;
	}

	@Override
	public void onButtonClick(BaseDialog baseDialog, Object data, Object checkData, int which) {
		if(which == 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("nextindex", chapter.chapterIndex);
			bundle.putBoolean("override", true);
			BaseActivity tr = (BaseActivity) ActivityStack.getInstance().findActivity(TextReader.class);
			// When no TextReader is on the activity stack nothing happens and the contents screen
			// stays open.
			if(tr != null){
				// The reader receives code 104 with the bundle before the parent is finished.
				tr.onSetupComplete(104, bundle);
				manager.getParent().finish();
			}	
		}
	}
}
