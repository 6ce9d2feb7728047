/*
 * Dialog button handler that asks MainSlidingActivity to check the backup and quit when button 0
 * is clicked; other buttons do nothing.
 */
package com.fenneLin.activityComm;

final class BackupQuitButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
    final MainSlidingActivity activity;

    BackupQuitButtonListener(MainSlidingActivity activity) {
        this.activity = activity;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i) {
        if(i == 0)
            activity.CheckBackupAndQuit();
    }
}
