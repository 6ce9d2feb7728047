/*
 * Receives completion callbacks from the download task manager and posts a TaskViewRefresher to
 * the activity's UI thread, so row views are only changed on that thread.
 */
package com.fennelin.downloadmanager;

import com.fennelin.apps.AppInfo;
import com.fennelin.download.TaskCompleteListener;

/**
 * 下载任务监听器
 */
final class DownloadCompleteListener implements TaskCompleteListener {

    final fennelinDownloadManager manager;

    DownloadCompleteListener(fennelinDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onComplete(AppInfo task) {
        // 刷新该条目
        manager.runOnUiThread(new TaskViewRefresher(this, task));
    }

}
