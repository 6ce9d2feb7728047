/*
 * Mutable per-download state that DownloadManager keeps in its tasks map, keyed by url, and
 * updates with status, progress, speed and notification.
 */
package com.app.sdk.download;

import android.app.Notification;

public final class DownloadInfo {
    public String fileName;
    public int status;
    public boolean paused;
    public boolean showOnComplete;
    public boolean showProgress;
    public float speed;
    public float progress;
    public String url;
    public long remainingTime;
    public Notification notification;
    public int attempts;
}
