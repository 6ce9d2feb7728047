/*
 * Last prompt before MainSlidingActivity closes. Button 0 backs up data with the long captured at
 * construction and sets MyApplication.systemBackupDone.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;

final class ExitConfirmButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
    final MainSlidingActivity activity;
    private final long value;

    ExitConfirmButtonListener(MainSlidingActivity mainslidingactivity1, long l) {
        super();
        activity = mainslidingactivity1;
        value = l;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i) {
        if(i == 0) {
            SystemSetting.backupData(activity, value);
            MyApplication.systemBackupDone = true;
        }
        // This sits outside the if, so any button, including declining the backup, finishes the
        // activity.
        activity.finish();
    }
}
