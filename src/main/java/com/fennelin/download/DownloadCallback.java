/*
 * Translates download-engine events into state changes on the DownloadTaskManager's tracked tasks.
 * Each callback first finds the task by its download URL under the downloading list's lock, and
 * ignores URLs that no tracked task owns, such as those started through downloadFile. State
 * changes are pushed to listeners, and the persisted downloading list is rewritten whenever a
 * Context is available. Completion moves the task from the downloading list to history, and
 * onSaved also starts installation.
 */
package com.fennelin.download;

import android.content.Context;

import com.app.sdk.download.DownloadListener;
import com.fennelin.apps.AppState;
import com.fennelin.apps.AppInfo;
import com.fennelin.util.ToastUtil;

/**
 * 下载监听回调
 */
final class DownloadCallback implements DownloadListener {
    final DownloadTaskManager controller;

    DownloadCallback(DownloadTaskManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(Context context, String downloadUrl) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.state = AppState.PAUSE;
            controller.notifyListeners(task);
            controller.saveDownloading(context);
        }
    }

    @Override
    public final void onRetry(Context context, String downloadUrl, int errorCode) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            String title = task.name;
            // Error code 4 is reported as low internal storage and 6 as a network problem. Every
            // other code gets a generic failure toast.
            switch (errorCode) {
                case 4:
                    ToastUtil.showToast(context, title + "下载失败，内部存储空间不足");
                    break;
                case 6:
                    ToastUtil.showToast(context, title + "下载失败，请检查网络");
                    break;
                default:
                    ToastUtil.showToast(context, title + "下载失败");
                    break;
            }
            task.state = AppState.FAILED;
            // The code is stored with the task because restoreDownloads restarts FAILED tasks
            // whose errorCode is 6.
            task.errorCode = errorCode;
            controller.notifyListeners(task);
            controller.saveDownloading(context);
        }
    }

    @Override
    public final void onComplete(Context context, String downloadUrl, String filePath) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.filePath = filePath;
            task.state = AppState.COMPLETED;
            // The task is removed from the downloading list before it is added to history. Both
            // steps notify listeners and persist their own list.
            controller.removeDownloading(context, task);
            controller.addHistory(context, task);
        }
    }

    @Override
    public final void onStart(String downloadUrl) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.state = AppState.WAITTING;
            controller.notifyListeners(task);
        }
    }

    @Override
    public final void onProgress(String downloadUrl, float percentage, long completedCount, long totalCount, float speed, long remainTime) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            // The cast truncates, so a percentage of 45.9 is stored as 45.
            task.percentage = (int) percentage;
            task.completedCount = completedCount;
            // The engine's total byte count overwrites appSize, so the size shown follows the real
            // download.
            task.appSize = totalCount;
            task.speed = speed;
            task.remainTime = remainTime;
            controller.notifyListeners(task);
        }
    }

    @Override
    public final void onFailure(Context context, String downloadUrl, String filePath) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.filePath = filePath;
            task.state = AppState.DOWNLOADING;
            controller.notifyListeners(task);
            controller.saveDownloading(context);
        }
    }

    @Override
    public final void onPauseNotify(String downloadUrl) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.state = AppState.DOWNLOADING;
            controller.notifyListeners(task);
        }
    }

    @Override
    public final void onSaved(Context context, String downloadUrl, String filePath) {
        AppInfo task = controller.findDownloadingByUrlLocked(downloadUrl);
        if (task != null) {
            task.filePath = filePath;
            task.state = AppState.COMPLETED;
            controller.removeDownloading(context, task);
            controller.addHistory(context, task);
            // Beyond what onComplete does, this callback hands the saved file to finishInstall,
            // which launches the installer and posts the completion notification.
            controller.finishInstall(context, task);
        }
    }
}
