/*
 * Handles taps on the saved-path list. The first three positions are fixed folders under the
 * storage root and are created on demand. Later positions use the saved "path" value. The chosen
 * path is returned to the caller under "default_intent_key" and the activity finishes. A saved
 * folder that no longer exists opens a create-or-delete dialog instead, handled by
 * CreateDirListener.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.util.Map;

final class MarkItemClickListener implements AdapterView.OnItemClickListener {

	final FilePathMarkManager manager;
	
	MarkItemClickListener(FilePathMarkManager manager_) {
		manager = manager_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> item = manager.filePathMarks.get(position);
		String selectedPath = null;
		if(position == 0) {
			selectedPath = StorageDisplay.storagePath + "/pictures";
			// mkdir creates only the last level, while the nested fonts folder below needs mkdirs.
			new File(selectedPath).mkdir();
		} else if(position == 1) {
			selectedPath = StorageDisplay.storagePath + "/download";
			new File(selectedPath).mkdir();
		} else if(position == 2) {
			selectedPath = StorageDisplay.storagePath + "/iBook/fonts";
			new File(selectedPath).mkdirs();
		}
		else {
			selectedPath = item.get("path").toString();
			File f = new File(selectedPath);
			// A missing folder returns early without a result; the dialog's listener later either
			// finishes the activity or deletes the record.
			if(!f.exists()) {
				CreateDirListener listener = new CreateDirListener(this,f,selectedPath,position);
				BaseDialog dialog = DialogFactory.createDialogWithMessage(
						manager, 
						0, 
						manager.getString(R.string.app_name), 
						"该目录不存在或已移除，是否创建？", 
						new String[]{"创建目录", "删除记录"}, 
						listener, 
						null);
				dialog.setDismissOnClick(true);
				dialog.show();
				return;
			}
		}
		if(selectedPath != null)
		{
			Intent intent = manager.getIntent();
			intent.putExtra("default_intent_key", selectedPath);
			manager.setResult(Activity.RESULT_OK, intent);
			manager.finishWithTransition(R.anim.translate_right_to_center);
		}
	}

}
