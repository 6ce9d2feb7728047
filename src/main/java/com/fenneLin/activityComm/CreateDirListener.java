/*
 * Handles the dialog shown when a saved folder no longer exists. Button 0 creates the folder and,
 * only if mkdirs succeeds, returns its path to the caller under "default_intent_key" and finishes
 * the manager activity. Button 1 deletes the stale record at the stored list position.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.io.File;

final class CreateDirListener extends SimpleButtonListener {

	final MarkItemClickListener parent;
	private final File dir;
	private final String path;
	private final int position;
	
	CreateDirListener(MarkItemClickListener parent, File dir, String path, int pos) {
		this.parent = parent;
		this.dir = dir;
		this.path = path;
		position = pos;
	}
	
	@Override
	public void onButtonClick(BaseDialog dialog, Object listData, Object tag,
			int which) {
		if(which == 0) {
			boolean dirCreate = dir.mkdirs();
			// If creation fails, nothing happens; the dialog still closes because the dialog was
			// built with dismiss-on-click.
			if(dirCreate) {
				Intent intent = parent.manager.getIntent();
				intent.putExtra("default_intent_key", path);
				parent.manager.setResult(Activity.RESULT_OK, intent);
				parent.manager.finishWithTransition(R.anim.translate_right_to_center);
			}
		} else if(1 == which)
			FilePathMarkManager.deleteRecord(parent.manager, position);
	}

}
