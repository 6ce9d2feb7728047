/*
 * Handles the clear-history dialog button: on button 0 it empties the saved transfer history file,
 * clears TransferManager's in-memory history and asks the download manager activity to redraw its
 * task view.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.syn2.TransferManager;

final class ClearHistoryListener extends SimpleButtonListener {
    final DownloadManagerActivity activity;

    ClearHistoryListener(DownloadManagerActivity downloadManagerActivity) {
        this.activity = downloadManagerActivity;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, Object obj, Object obj2, int i) {
        if (i == 0) {
            TransferManager transferManager = TransferManager.getInstance();
            // The file is blanked before the in-memory list is cleared, so both copies end up
            // empty.
            Config.WriteText(MyApplication.getInstance(), "uploadordownloadhistory.json", "");
            transferManager.clearHistory();
            this.activity.updateTaskView(null);
        }
    }
}
