/*
 * Receives the result of a cloud restore started by BackupRestoreListener and, only when the
 * reported type is 1, finishes the restore through SystemSetting using the stored restore flag.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dictbackup.BackupStateListener;

final class BackupRestoreCallback implements BackupStateListener {
	final BackupRestoreListener listener;
	private final boolean restore;
	BackupRestoreCallback(BackupRestoreListener bk,boolean restore){
		this.listener = bk;
		this.restore = restore;
	}

	@Override
	public void onResult(int type) {
		if(type == 1){
			SystemSetting.restoreData(listener.activity.hostActivity, restore,true);
		}
	}
}
