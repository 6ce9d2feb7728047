/*
 * Runs the deletion the user confirmed in the delete dialog. With mode 0 the target is an active
 * task, which is removed from the task list and cancelled, followed by a full refresh. Any other
 * mode targets history, refreshed either for the one task or for the current tab.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;

final class DeleteTaskConfirmListener extends SimpleButtonListener {
    final DownloadManagerActivity activity;
    private final TransferTask downloadItem;
    private final int mode;
    private final int position;

    DeleteTaskConfirmListener(DownloadManagerActivity downloadManagerActivity, int i, TransferTask transferTask, int i2) {
        this.activity = downloadManagerActivity;
        this.mode = i;
        this.downloadItem = transferTask;
        this.position = i2;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, Object obj, Object obj2, int i) {
        // Only button 0 confirms; other buttons leave everything as is.
        if (i == 0) {
            if (this.mode == 0) {
                // With a task object at hand it is removed by identity; without one, the task at
                // position is taken out and the returned task is the one cancelled.
                if (this.downloadItem != null) {
                    TransferManager.getInstance().removeTask(this.downloadItem);
                    TransferManager.cancelTask2(this.downloadItem, true);
                } else {
                    TransferTask task = TransferManager.getInstance().removeTaskAt(this.position);
                    TransferManager.cancelTask2(task, true);
                }
                this.activity.refreshAll();
            } else if (this.downloadItem != null) {
                TransferManager.getInstance().removeFromHistory(this.downloadItem);
                this.activity.updateTaskView(this.downloadItem);
            } else {
                // A history entry picked by position is removed from the current tab's queue, and
                // only that tab is refreshed through refreshTab.
                TransferManager.getInstance().removeFromQueue(this.activity.initialTab, this.position);
                DownloadManagerActivity.refreshTab(this.activity, this.activity.initialTab);
            }
        }
    }
}
