/*
 * Handles a choice in an item's option menu: it closes the menu dialog and, for the first option,
 * opens a delete confirmation whose wording depends on whether the item is a task or a history
 * entry.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.syn2.TransferTask;

final class DeleteOptionClickListener implements AdapterView.OnItemClickListener {
    final DownloadManagerActivity activity;
    private final int itemIndex;
    private final TransferTask downloadItem;
    private final int mode;

    DeleteOptionClickListener(DownloadManagerActivity downloadManagerActivity, int i, int i2, TransferTask transferTask) {
        this.activity = downloadManagerActivity;
        this.mode = i;
        this.itemIndex = i2;
        this.downloadItem = transferTask;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ((Dialog) adapterView.getTag()).dismiss();
        switch (i) {
            case 0:
                if (this.mode == 0) {
                    // Position, mode and task are passed on unchanged so the confirm step acts on
                    // the same item.
                    DownloadManagerActivity.showDeleteConfirm(this.activity, "是否删除指定任务？", "删除任务", this.itemIndex, this.mode, this.downloadItem);
                    return;
                } else {
                    DownloadManagerActivity.showDeleteConfirm(this.activity, "是否删除指定历史记录？", "删除历史记录", this.itemIndex, this.mode, this.downloadItem);
                    return;
                }
            default:
                return;
        }
    }
}
