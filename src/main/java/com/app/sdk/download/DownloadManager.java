/*
 * Singleton that starts, tracks, pauses and reports file downloads into one directory. download
 * checks connectivity and the wifi-only setting and removes expired files on its first pass. It
 * then either reports an existing file through onComplete, or records a DownloadInfo in tasks and
 * posts a zero-delay queue task tagged with the url. markComplete and pause set a status on
 * entries, remove entries at status 102, and cancel the matching queued, running and timed work
 * and notifications. Progress and completion notifications share the id url.hashCode(), so each
 * replaces the previous one.
 */
package com.app.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.sdk.log.Logger;
import com.app.sdk.store.DefaultDownloadStore;
import com.app.sdk.store.DownloadStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class DownloadManager {
    private static DownloadManager instance;
    private String subDir;
    String downloadDir;
    /**
     * These fields hold the same string literals used directly in the synchronized blocks;
     * literals are interned, so any code synchronizing on an equal literal shares the lock.
     */
    private final String saveLock = "save_lock";
    private final String asyncTaskLock = "async_task_lock";
    private final String syncTaskLock = "sync_task_lock";
    private final int bufferSize = 8192;
    private final String saveKey;
    private final int maxDownloads;
    private final int maxIdleMillis;
    boolean autoResume;
    int updateIntervalMs;

    int notifyIntervalMs;
    boolean verifyFiles;
    int maxRetryCount;
    int retryDelayMs;
    private DownloadQueue handler;
    private boolean firstRun;
    int progressBarId;
    boolean wifiOnly;
    private long expireMillis;

    LinkedList<DownloadListener> listeners;

    private DownloadStore store;

    HashMap<String, DownloadInfo> tasks;
    DecimalFormat formatter;

    public DownloadManager() {
        this.saveKey = "bodong_commontools_download_data_save";
        this.maxDownloads = 10;
        this.maxIdleMillis = 600000;
        this.autoResume = true;
        this.updateIntervalMs = 1000;
        this.notifyIntervalMs = 1000;
        this.verifyFiles = true;
        this.maxRetryCount = 3;
        this.retryDelayMs = 3000;
        this.firstRun = true;
        // -1 means the notification layout has not been searched yet; only values above 0 are used
        // to drive a progress bar.
        this.progressBarId = -1;
        this.wifiOnly = false;
        // 604800000 ms is seven days; deleteExpiredFiles removes files whose last modification is
        // older than that.
        this.expireMillis = 604800000L;
        this.handler = new DownloadQueue(this, (byte) 0);
        this.listeners = new LinkedList<DownloadListener>();
        this.store = new DefaultDownloadStore();
        this.tasks = new HashMap<String, DownloadInfo>();
        // "#.00" always prints two decimals but no leading zero, so 42.5 becomes "42.50" and 0.5
        // becomes ".50".
        this.formatter = new DecimalFormat("#.00");
    }

    /**
     * Depth-first search that returns the id of the first ProgressBar in layout order, or 0 when
     * there is none; a nested group yielding 0 lets the search continue with the next sibling.
     */
    private int findProgressBarId(final ViewGroup viewGroup) {
        int id = 0;
        for (int n = 0; n < viewGroup.getChildCount(); n++) {
            final View child = viewGroup.getChildAt(n);
            if (child instanceof ViewGroup) {
                id = this.findProgressBarId((ViewGroup) child);
                if (id != 0) {
                    return id;
                }
            } else if (child instanceof ProgressBar) {
                return child.getId();
            }
        }
        return id;
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops a thread that
     * waited on the lock from creating a second manager.
     */
    public static DownloadManager getInstance() {
        if (DownloadManager.instance == null) {
            synchronized ("instance_lock") {
                if (DownloadManager.instance == null) {
                    DownloadManager.instance = new DownloadManager();
                }
            }
        }
        return DownloadManager.instance;
    }

    /**
     * Only status 5 produces a listener callback (onCancel).
     */
    private void notifyListeners(final Context context, final int status, final String s) {
        if (status == 5) {
            for (final DownloadListener listener : this.listeners) {
                listener.onCancel(context, s);
            }
            return;
        }
        if (status == 6) {
            // listeners get no callback for this status
            for (final DownloadListener listener : this.listeners) {
            }
        }
    }

    /**
     * Null or empty names apply the status to every entry. Entries at status 102 go through
     * notifyListeners and are removed from tasks, and the removed object still receives the new
     * status. Example: markComplete(ctx, "u") with "u" at 102 calls onCancel(ctx, "u") and drops
     * the entry.
     */
    private void setStatus(final Context context, final int status, final String... array) {
        synchronized (this.tasks) {
            if (array != null && array.length > 0) {
                for (final String s : array) {
                    final DownloadInfo downloadInfo = this.tasks.get(s);
                    if (downloadInfo != null) {
                        if (downloadInfo.status == 102) {
                            this.notifyListeners(context, status, s);
                            this.tasks.remove(s);
                        }
                        downloadInfo.status = status;
                    }
                }
            } else {
                final Iterator<DownloadInfo> iterator = this.tasks.values().iterator();
                while (iterator.hasNext()) {
                    final DownloadInfo downloadInfo = iterator.next();
                    if (downloadInfo.status == 102) {
                        this.notifyListeners(context, status, downloadInfo.url);
                        // Removing through the iterator avoids ConcurrentModificationException
                        // while walking the map's values.
                        iterator.remove();
                    }
                    downloadInfo.status = status;
                }
            }
        }
    }

    /**
     * "notification" is the NOTIFICATION_SERVICE name; notifying with an id that is already
     * showing replaces that notification.
     */
    private static void showNotification(final Context context, final Notification notification, final int n) {
        ((NotificationManager) context.getSystemService("notification")).notify(n, notification);
    }

    /**
     * Needs the entry to still be in tasks. With showOnComplete false, the download's notification
     * is cancelled instead; with no entry, nothing happens.
     */
    void showCompleteNotification(final Context context, final String url) {
        final DownloadInfo downloadInfo = this.tasks.get(url);
        if (downloadInfo != null) {
            if (downloadInfo.showOnComplete) {
                final int id = url.hashCode();
                String title = String.valueOf(id);
                if (!TextUtils.isEmpty(downloadInfo.fileName)) {
                    title = downloadInfo.fileName;
                }
                final Notification notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download;
                notification.tickerText = "\u4efb\u52a1\u4e0b\u8f7d\u5b8c\u6210";
                // The values 1 and 16 are those of Notification.DEFAULT_SOUND and
                // Notification.FLAG_AUTO_CANCEL.
                notification.defaults = 1;
                notification.flags = 16;
                notification.setLatestEventInfo(context, String.valueOf(title) + " \u4e0b\u8f7d\u5b8c\u6210", "",
                        PendingIntent.getActivity(context, 0, new Intent(), 0));
                // The bar is filled to 100 of 100 only when a ProgressBar id above 0 was found.
                if (this.progressBarId > 0) {
                    notification.contentView.setProgressBar(this.progressBarId, 100, 100, false);
                }
                for (final DownloadListener listener : this.listeners) {
                    new StringBuilder(String.valueOf(this.downloadDir)).append(title).toString();
                }
                showNotification(context, notification, id);
                return;
            }
            cancelNotification(context, url.hashCode());
        }
    }

    /**
     * Returns true only when a notification was shown. A call within notifyIntervalMs of the
     * caller's lastUpdate does nothing and returns false, as does one for a url with no entry or
     * with showProgress off.
     */
    boolean updateProgressNotification(final Context context, final String url, final long lastUpdate,
            final boolean finished) {
        // updates are throttled to notifyIntervalMs
        if (System.currentTimeMillis() - lastUpdate > this.notifyIntervalMs) {
            final DownloadInfo downloadInfo = this.tasks.get(url);
            if (downloadInfo != null && downloadInfo.showProgress) {
                final int id = downloadInfo.url.hashCode();
                String title = String.valueOf(id);
                if (!TextUtils.isEmpty(downloadInfo.fileName)) {
                    title = downloadInfo.fileName;
                }
                String percent = String.valueOf(this.formatter.format(downloadInfo.progress)) + "%";
                String speedText = "";
                // Speed is read as bytes per second: 2097152 gives "2.00 mb/s", 1536 gives "1.50
                // kb/s", and 0 or less gives an empty string.
                if (downloadInfo.speed > 1.048576E06F) {
                    speedText = String.valueOf(this.formatter.format(downloadInfo.speed / 1024.0F / 1024.0F)) + " mb/s";
                } else if (downloadInfo.speed > 1024.0F) {
                    speedText = String.valueOf(this.formatter.format(downloadInfo.speed / 1024.0F)) + " kb/s";
                } else if (downloadInfo.speed > 0.0F) {
                    speedText = String.valueOf(this.formatter.format(downloadInfo.speed)) + " b/s";
                }
                // A finished download overrides the computed text, resets attempts and sets
                // progress to 100, so the bar below is drawn full.
                if (finished) {
                    percent = "100%";
                    speedText = "";
                    downloadInfo.attempts = 0;
                    downloadInfo.progress = 100.0F;
                }
                // The first update builds the notification and caches it on the entry; later
                // updates rewrite that same object, so the ticker text is set only once.
                if (downloadInfo.notification == null) {
                    final long remaining = downloadInfo.remainingTime;
                    final float progress = downloadInfo.progress;
                    final Notification notification = new Notification();
                    notification.icon = android.R.drawable.stat_sys_download;
                    notification.tickerText = String.valueOf(title) + " \u5f00\u59cb\u4e0b\u8f7d";
                    final String remainingText = "    \u5269\u4f59\uff1a" + remaining + "\u79d2";
                    // The remaining-time part is left out when remainingTime is 0.
                    final String suffix = remaining == 0L ? "" : remainingText;
                    notification.setLatestEventInfo(context, String.valueOf(title) + "    " + percent,
                            String.valueOf(speedText) + suffix,
                            PendingIntent.getActivity(context, 0, new Intent(), 0));
                    if (this.progressBarId > 0) {
                        // Progress is truncated to an int, so 42.5 draws 42 of 100.
                        notification.contentView.setProgressBar(this.progressBarId, 100, (int) progress, false);
                        notification.contentView.setViewVisibility(this.progressBarId, View.VISIBLE);
                    }
                    downloadInfo.notification = notification;
                } else {
                    final String remainingText = "    \u5269\u4f59\uff1a" + downloadInfo.remainingTime + "\u79d2";
                    final String suffix = downloadInfo.remainingTime == 0L ? "" : remainingText;
                    downloadInfo.notification.setLatestEventInfo(context, String.valueOf(title) + "    " + percent,
                            String.valueOf(speedText) + suffix,
                            PendingIntent.getActivity(context, 0, new Intent(), 0));
                    if (this.progressBarId > 0) {
                        downloadInfo.notification.contentView.setProgressBar(this.progressBarId, 100,
                                (int) downloadInfo.progress, false);
                        downloadInfo.notification.contentView.setViewVisibility(this.progressBarId, View.VISIBLE);
                    }
                }
                for (final DownloadListener listener : this.listeners) {
                    final Notification current = downloadInfo.notification;
                }
                showNotification(context, downloadInfo.notification, id);
                return true;
            }
        }
        return false;
    }

    DownloadInfo getTask(final String s) {
        synchronized (this.tasks) {
            return this.tasks.get(s);
        }
    }

    static void cancelNotification(final Context context, final int n) {
        ((NotificationManager) context.getSystemService("notification")).cancel(n);
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI; a null network counts as not wifi.
     */
    static boolean isWifi(final NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.getType() == 1;
    }

    /**
     * Resolves the directory lazily on first use; a value set through setDownloadDir is returned
     * as given.
     */
    private String getDownloadDir(final Context context) {
        if (TextUtils.isEmpty(this.downloadDir)) {
            this.ensureDownloadDir(context);
        }
        return this.downloadDir;
    }

    /**
     * Named urls are dropped from the waiting list and their active jobs and timers cancelled;
     * with no names, all waiting work is cleared and all work cancelled. Notifications are
     * cancelled only for named urls, under the same url.hashCode() id they were shown with.
     */
    private synchronized void cancelTasks(final Context context, final String... array) {
        if (array != null && array.length > 0) {
            for (int i = 0, length = array.length; i < length; ++i) {
                this.handler.removePending(array[i]);
            }
            this.handler.cancelNamed(array);
        } else {
            this.handler.clearPending();
            this.handler.cancelAll();
        }
        if (array != null) {
            for (int j = 0, length2 = array.length; j < length2; ++j) {
                cancelNotification(context, array[j].hashCode());
            }
        }
    }

    /**
     * Returns the first connected network reported, or null when none is connected.
     */
    static NetworkInfo getActiveNetwork(final Context context) {
        for (NetworkInfo networkInfo : ((ConnectivityManager) context.getSystemService("connectivity"))
                .getAllNetworkInfo()) {
            if (networkInfo.isConnected()) {
                return networkInfo;
            }
        }

        return null;
    }

    /**
     * "mounted" is Environment.MEDIA_MOUNTED; without external storage the app's internal files
     * directory is used. subDir is appended to the storage root with no separator added.
     */
    private void ensureDownloadDir(final Context context) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            final File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file;
            if (TextUtils.isEmpty(this.subDir)) {
                file = new File(String.valueOf(externalStorageDirectory.getAbsolutePath()) + "/download/");
            } else {
                file = new File(String.valueOf(externalStorageDirectory.getAbsolutePath()) + this.subDir);
            }
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            this.downloadDir = file.getAbsolutePath();
        } else {
            this.downloadDir = context.getFilesDir().getAbsolutePath();
        }
        // getAbsolutePath drops a trailing slash, so one is added back; file paths are later built
        // by appending the name directly, e.g. ".../download/" + "file.apk".
        if (!this.downloadDir.endsWith("/")) {
            this.downloadDir = String.valueOf(this.downloadDir) + "/";
        }
    }

    private void deleteExpiredFiles(final Context context) {
        // listFiles returns null when the directory is missing or unreadable, and the check below
        // skips that case.
        final File[] listFiles = new File(this.getDownloadDir(context)).listFiles();
        if (listFiles != null) {
            for (final File file : listFiles) {
                // Example: a file last modified eight days ago satisfies lastModified + 7 days <
                // now and is deleted.
                if (file.lastModified() + this.expireMillis < System.currentTimeMillis()) {
                    file.delete();
                    Logger.info(this, "\u5220\u9664\u8fc7\u671f\u6587\u4ef6\uff1a", file.getName());
                }
            }
        }
    }

    /**
     * Copies the current entries into a list before handing them to the store; this holds
     * save_lock, not the tasks lock.
     */
    public final void saveTasks(final Context context) {
        synchronized ("save_lock") {
            final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
            final Iterator<DownloadInfo> iterator = this.tasks.values().iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
            this.store.save(context, this.saveKey, list);
        }
    }

    /**
     * Throws NullPointerException for a null or empty url. A missing connection reports onRetry
     * with 6, and a non-wifi network under wifiOnly reports onRetry with 9; both return without
     * queuing.
     */
    public final void download(final Context context, final String url, final String fileName) {
        synchronized ("async_task_lock") {
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url=" + url);
            }
            final NetworkInfo activeNetwork = getActiveNetwork(context);
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                final Iterator<DownloadListener> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onRetry(context, url, 6);
                }
                return;
            }
            if (this.wifiOnly && !isWifi(activeNetwork)) {
                final Iterator<DownloadListener> iterator2 = this.listeners.iterator();
                while (iterator2.hasNext()) {
                    iterator2.next().onRetry(context, url, 9);
                }
                return;
            }
            // The default content layout set by setLatestEventInfo is inflated and searched so
            // that later notifications can drive the same ProgressBar id.
            if (this.progressBarId == -1) {
                // find the progress bar id in the default notification layout
                final Notification notification = new Notification();
                notification.setLatestEventInfo(context, null, null, null);
                this.progressBarId = this
                        .findProgressBarId((ViewGroup) LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null));
            }
            // Expired files are removed once per manager, on the first download call that gets
            // past the network checks.
            if (this.firstRun) {
                this.firstRun = false;
                this.deleteExpiredFiles(context);
            }
            // A url is skipped when the queue knows it by name or tasks already holds an entry for
            // it.
            if (!this.handler.isTaskPending(url) && this.tasks.get(url) == null) {
                String hashCode;
                // The stored file name is the caller's name or, if that is empty, the url's hash
                // code as a string, e.g. "-123456".
                if (!TextUtils.isEmpty(fileName)) {
                    hashCode = fileName;
                } else {
                    hashCode = String.valueOf(url.hashCode());
                }
                // A file already present under that name is reported as complete, with no entry
                // and no queue work created.
                if (new File(String.valueOf(this.getDownloadDir(context)) + "/" + hashCode).exists()) {
                    final Iterator<DownloadListener> iterator3 = this.listeners.iterator();
                    while (iterator3.hasNext()) {
                        iterator3.next().onComplete(context, url,
                                String.valueOf(this.downloadDir) + hashCode);
                    }
                } else {
                    final DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.url = url;
                    downloadInfo.fileName = fileName;
                    downloadInfo.paused = false;
                    // New entries start at status 101, with progress and completion notifications
                    // turned off.
                    downloadInfo.status = 101;
                    downloadInfo.showProgress = false;
                    downloadInfo.showOnComplete = false;
                    this.tasks.put(url, downloadInfo);
                    final Iterator<DownloadListener> iterator4 = this.listeners.iterator();
                    while (iterator4.hasNext()) {
                        iterator4.next().onFailure(context, url, String.valueOf(this.downloadDir) + hashCode);
                    }
                    // The timer's tag is the url, so cancelNamed(url) and isTaskPending(url) find
                    // it; the args passed on are the context, url, file name and attempts.
                    this.handler.postDelayedTask(0, url, new Object[] { context, url, hashCode, downloadInfo.attempts });
                }
            } else {
                // already queued or known: listeners get no callback
                final Iterator<DownloadListener> iterator5 = this.listeners.iterator();
                while (iterator5.hasNext()) {
                    iterator5.next();
                }
            }
        }
    }

    /**
     * Sets status 5, which reports onCancel for entries at status 102, then cancels the named
     * work; with no names it applies to every download.
     */
    public final synchronized void markComplete(final Context context, final String... array) {
        this.setStatus(context, 5, array);
        this.cancelTasks(context, array);
    }

    /**
     * Null listeners and listeners already registered are ignored.
     */
    public final synchronized void addListener(final DownloadListener element) {
        if (element != null) {
            if (!this.listeners.contains(element)) {
                this.listeners.add(element);
            }
        }
    }

    /**
     * Empty values are ignored; the value is stored as given, so it needs its own trailing
     * separator for paths built by appending the name.
     */
    public final void setDownloadDir(final String downloadDir) {
        if (!TextUtils.isEmpty(downloadDir)) {
            this.downloadDir = downloadDir;
        }
    }

    /**
     * Returns true if the file or its ".temp" companion was deleted; the ".temp" file is deleted
     * only when the main file did not exist or its deletion failed.
     */
    public final boolean deleteDownload(final Context context, final String pathname) {
        if (TextUtils.isEmpty(this.downloadDir)) {
            this.ensureDownloadDir(context);
        }
        boolean delete;
        if (new File(pathname).exists()) {
            delete = new File(pathname).delete();
        } else {
            delete = false;
        }
        final String string = String.valueOf(pathname) + ".temp";
        boolean b;
        if (new File(string).exists()) {
            if (!delete) {
                b = new File(string).delete();
            } else {
                b = true;
            }
        } else {
            b = delete;
        }
        return b;
    }

    /**
     * Sets the queue's cap to 2; setMaxConcurrent applies it only when no job is running.
     */
    public final void pauseAll() {
        this.handler.setMaxConcurrent(2);
    }

    /**
     * Like markComplete but with status 6, which gives listeners no callback; entries at 102 are
     * still removed.
     */
    public final synchronized void pause(final Context context, final String... array) {
        this.setStatus(context, 6, array);
        this.cancelTasks(context, array);
    }

    public final void removeListener(final DownloadListener downloadListener) {
        this.listeners.remove(downloadListener);
    }
}
