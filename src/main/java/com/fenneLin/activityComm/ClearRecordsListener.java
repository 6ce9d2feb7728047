/*
 * Handles a confirmation dialog that clears stored path records. When the first button is chosen
 * and Config.DeletePathRecord(-1) succeeds, the manager's list is emptied, its fixed system
 * folders are added back, the list is redrawn and edit mode is toggled.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ClearRecordsListener extends SimpleButtonListener {

	final FilePathMarkManager manager;
	
	ClearRecordsListener(FilePathMarkManager manager_) 
	{
		manager = manager_;
	}
	
	@Override
	public void onButtonClick(BaseDialog dialog, Object listData, Object tag,
			int which) {
		if(which == 0)
		{
			if(Config.DeletePathRecord(-1))
			{
				manager.filePathMarks.clear();
				// Runs after clear() so that the fixed folder entries stay at the top of the
				// emptied list.
				manager.addSystemFolders();
				((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
				manager.toggleEditMode();
			}
		}
	}

}
