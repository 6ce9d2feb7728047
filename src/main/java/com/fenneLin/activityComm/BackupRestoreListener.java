/*
 * Handles the first button of a restore dialog: for the cloud action it starts a BackupManager
 * restore whose result arrives later at BackupRestoreCallback; for any other action it restores at
 * once through SystemSetting.
 */
package com.fenneLin.activityComm;

import android.os.Environment;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.dictbackup.BackupManager;

final class BackupRestoreListener extends SimpleButtonListener {
	final PersonalCenterActivity activity;
	private final int action;
	private final boolean restore;
	BackupRestoreListener(PersonalCenterActivity activity,int action,boolean restore){
		super();
		this.activity = activity;
		this.action = action;
		this.restore = restore;
	}

	@Override
	public void onButtonClick(BaseDialog baseDialog, Object data, Object checkData, int which) {
		if(which == 0){			
			if(SystemSetting.ACTION_RESTORE_CLOUD == action) {
				// The callback is set before restore is called so the result reaches it; it reuses
				// this listener's activity and restore flag.
				BackupManager dbm = BackupManager.getInstance();
				dbm.setListener(new BackupRestoreCallback(this,restore));
				dbm.restore(activity.hostActivity, Environment.getExternalStorageDirectory().getAbsolutePath()+"/.fenneLinHD/backup/confignet.zip");
			}else
				SystemSetting.restoreData(activity.hostActivity, restore);
		}
	}
}
