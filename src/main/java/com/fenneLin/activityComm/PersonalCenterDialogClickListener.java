/*
 * Handles the four buttons of the backup dialog: it closes the dialog first, then either writes a
 * backup through SystemSetting or passes a restore action (local, cloud or default) to
 * PersonalCenterActivity.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

final class PersonalCenterDialogClickListener implements View.OnClickListener {
	PersonalCenterDialogClickListener(PersonalCenterActivity activity, BaseDialog dialog){
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	final PersonalCenterActivity activity;
	private final BaseDialog dialog;
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.img_sd:
			SystemSetting.backupData(activity.hostActivity, 0L, true);
			break;
		case R.id.txt_sd:
			PersonalCenterActivity.handleRestoreAction(activity, SystemSetting.ACTION_RESTORE_LOCAL);
			break;
		case R.id.img_online:
			PersonalCenterActivity.handleRestoreAction(activity, SystemSetting.ACTION_RESTORE_CLOUD);
			break;
		case R.id.txt_online:
			PersonalCenterActivity.handleRestoreAction(activity, SystemSetting.ACTION_RESTORE_DEFAULT);
			break;
		// Clicks from any other view only close the dialog.
		default:
			break;
		}
	}
}
