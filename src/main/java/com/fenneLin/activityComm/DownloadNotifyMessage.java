/*
 * Per-download record that DownloadService hands to DownloadNotifyHandler inside a Message; the
 * handler reads the file path, notification and optional points task from it.
 */
package com.fenneLin.activityComm;

import android.app.Notification;

import com.fenneLin.entity.PointsTask;

final class DownloadNotifyMessage {
    final DownloadService owner;
    public String filePath;
    public int notificationId;
    Notification notification;
    public PointsTask pointsTask;
    public boolean silent;
    public String title;
    public String url;

    DownloadNotifyMessage(DownloadService downloadService) {
        this.owner = downloadService;
    }
}
