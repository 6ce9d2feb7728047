/*
 * Opens a tapped chapter in the running TextReader, passing its chapter index with override false,
 * then closes the contents screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.ChapterDownloader;

final class OnlineContentsItemClickListener implements AdapterView.OnItemClickListener {
	OnlineContentsItemClickListener(Online_BookContentsManager bcm){
		super();
		manager = bcm;
	}
	final Online_BookContentsManager manager;
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long duration) {
		// Chapters are saved before the jump, whether or not a reader is found.
		ChapterDownloader.getInstance().saveChapters(manager.books);
		// The tapped position is used directly as an index into manager.books, so list rows line
		// up with that list by index.
		ChapterInfo item = manager.books.get(position);
		Bundle data = new Bundle();
		data.putInt("nextindex", item.chapterIndex);
		data.putBoolean("override", false);
		BaseActivity tr = (BaseActivity)ActivityStack.getInstance().findActivity(TextReader.class);
		if(tr != null){
			tr.onSetupComplete(104,data);
			manager.getParent().finish();
		}
	}
}
