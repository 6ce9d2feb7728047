/*
 * Updates the list after a task event: for the DISPLAY, COMPLETED and INSTALLED states it redraws
 * the whole adapter, which also refreshes the group counts; otherwise it rebinds progress on the
 * row tagged with the task's URL.
 */
package com.fennelin.downloadmanager;

import com.fennelin.apps.AppInfo;
import com.fennelin.apps.AppState;
import com.fennelin.downloadui.DownloadItemView;

final class TaskViewRefresher implements Runnable {

    final AppInfo task;

    final DownloadCompleteListener outer;

    TaskViewRefresher(DownloadCompleteListener outer, AppInfo task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadItemView progressView = (DownloadItemView) outer.manager.listView
                .findViewWithTag(task.downloadUrl);
        if (task.state == AppState.DISPLAY || task.state == AppState.COMPLETED
                || task.state == AppState.INSTALLED) {
            outer.manager.adapter.notifyDataSetChanged();
        } else if (progressView != null) {
            progressView.bindProgress(task);
        }
    }
}
