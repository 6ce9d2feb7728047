/*
 * Confirm-button handler that drops one finished transfer from TransferManager's history and then
 * refreshes the activity's view for that same task.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;

final class DeleteSingleTaskListener extends SimpleButtonListener {
    final DownloadManagerActivity activity;
    private final TransferTask downloadItem;

    DeleteSingleTaskListener(DownloadManagerActivity downloadManagerActivity, TransferTask transferTask) {
        this.activity = downloadManagerActivity;
        this.downloadItem = transferTask;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, Object obj, Object obj2, int i) {
        // Only button 0 acts; any other button index leaves the history untouched.
        if (i == 0) {
            TransferManager.getInstance().removeFromHistory(this.downloadItem);
            this.activity.updateTaskView(this.downloadItem);
        }
    }
}
