/*
 * Singleton that tracks the SDK's app downloads in three in-memory lists: tasks being downloaded,
 * finished downloads (history), and files handed to the installer. The download engine reports
 * back through DownloadCallback, and ActivationCallback reports back after an install. The
 * downloading and history lists are saved through CacheStore to files named "downloading" and
 * "history" in the properties directory. They are reloaded by restoreOnce, which restores history
 * first and then restarts interrupted downloads. A task moves DISPLAY → DOWNLOADING → COMPLETED →
 * installer → INSTALLED → activation request. Every step goes through notifyListeners, so
 * registered TaskCompleteListeners see each change.
 */
package com.fennelin.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.app.sdk.download.DownloadManager;
import com.daltarix.ImageLoader;
import com.fennelin.apps.AppInfo;
import com.fennelin.apps.AppState;
import com.fennelin.apps.InstalledAppManager;
import com.fennelin.downloadmanager.fennelinDownloadManager;
import com.fennelin.f.provider.Providers;
import com.fennelin.listener.fennelinAppActiveListener;
import com.fennelin.util.AppUtils;
import com.fennelin.util.CacheStore;
import com.fennelin.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制管理下载任务
 */
public class DownloadTaskManager {
    private boolean initialized = false;
    private static DownloadTaskManager instance;
    /**
     * The listener lists are guarded by the instance lock in their add and remove methods, but
     * notifyListeners iterates them without that lock.
     */
    private List<TaskCompleteListener> completeListeners = new ArrayList();
    private List<ProgressListener> progressListeners = new ArrayList();
    private List<AppInfo> historyList = new ArrayList();
    private List<AppInfo> downloadingList = new ArrayList();
    private List<AppInfo> installList = new ArrayList();
    private DownloadCallback downloadListener;
    /**
     * Package-private so ActivationCallback can report activation results through it.
     */
    fennelinAppActiveListener activeListener;
    private final int zeroValue = 0;
    private final int oneValue = 1;

    private DownloadTaskManager() {
        // Every engine download is paused when the singleton is first created. restoreDownloads
        // later restarts only the tasks marked DOWNLOADING or network-failed.
        DownloadManager.getInstance().pauseAll();
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                // This second null check, made under the class lock, stops two threads that both
                // saw null from each creating an instance.
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every state change in this class and its callbacks goes through here, so onComplete also
     * fires for progress, pause, failure and removal, not only completion.
     */
    void notifyListeners(AppInfo task) {
        for (TaskCompleteListener listener : this.completeListeners) {
            listener.onComplete(task);
        }
    }

    /**
     * Posts one summary notification, identified by the hash of the host package name, that opens
     * fennelinDownloadManager when tapped. For example, 2 downloading and 3 finished gives
     * "进行中2个，已完成3个，点击查看". Nothing is posted when both counts are zero, and any exception is
     * swallowed.
     */
    private void showDownloadNotification(Context context) {
        try {
            int iconId = android.R.drawable.stat_sys_download;
            int downloadingCount = this.getDownloadingTasks().size();
            int completeCount = this.getHistoryTasks().size();
            String contextText = String.format("进行中%s个，已完成%s个，点击查看", downloadingCount, completeCount);
            if (downloadingCount != 0 || completeCount != 0) {
                String appName = context.getPackageManager().getApplicationLabel(
                        context.getApplicationInfo()).toString();
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                        fennelinDownloadManager.class), 1);
                Notification noti = new Notification();
                // The icon shows "downloading" while any task is still in the list, and "done"
                // otherwise.
                noti.icon = downloadingCount != 0 ? android.R.drawable.stat_sys_download
                        : android.R.drawable.stat_sys_download_done;
                noti.defaults = Notification.DEFAULT_SOUND;
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                noti.tickerText = contextText;
                noti.setLatestEventInfo(context, appName, contextText, pIntent);
                noti.contentView.setImageViewResource(android.R.id.icon,
                        downloadingCount == 0 ? android.R.drawable.stat_sys_download_done : iconId);
                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.notify(context.getPackageName().hashCode(), noti);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The whole list is written on each call, so the file always mirrors the current in-memory
     * list.
     */
    final synchronized void saveDownloading(Context context) {
        String filePath = StorageUtils.getPropertiesDir(context) + "downloading";
        CacheStore.put(filePath, this.downloadingList);
    }

    /**
     * The summary notification is refreshed first, then a per-app notification is built,
     * identified by the hash of the task's package name. Tasks without a package name get neither.
     */
    private void showCompleteNotification(Context context, AppInfo task) {
        if (task != null && task.packageName != null) {
            this.showDownloadNotification(context);
            try {
                Intent mIntent = new Intent();
                String appName = task.name;
                String contextText = appName + "下载完成。";
                PendingIntent pIntent = PendingIntent.getActivity(context, 1, mIntent, 1);
                Notification noti = new Notification();
                noti.icon = android.R.drawable.stat_sys_download_done;
                noti.defaults = Notification.DEFAULT_SOUND;
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                noti.tickerText = contextText;
                noti.setLatestEventInfo(context, appName, "下载完成。", pIntent);
                // The app icon replaces the default one only when the bitmap loads. A null result
                // keeps the system icon.
                Bitmap bm = ImageLoader.getInstance().loadBitmap(task.iconUrl);
                if (bm != null) {
                    noti.contentView.setImageViewBitmap(android.R.id.icon, bm);
                }
                if (task.packageName != null) {
                    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mgr.notify(task.packageName.hashCode(), noti);
                    mgr.cancel(task.packageName.hashCode());
                }
            } catch (Exception e) {
                Log.w("notify:", "warn:", e);
            }
        }
    }

    private synchronized void saveHistory(Context context) {
        String filePath = StorageUtils.getPropertiesDir(context) + "history";
        CacheStore.put(filePath, this.historyList);
    }

    /**
     * A task enters the downloading list only once. New entries start as DISPLAY and are persisted
     * at once.
     */
    private void addDisplayTask(Context context, AppInfo task) {
        if (!this.downloadingList.contains(task)) {
            this.downloadingList.add(task);
            task.state = AppState.DISPLAY;
            this.notifyListeners(task);
            this.saveDownloading(context);
        }
    }

    private List<AppInfo> loadDownloading(Context context) {
        String filePath = StorageUtils.getPropertiesDir(context) + "downloading";
        // The cast is unchecked, and the result is null when nothing is stored. Callers replace
        // null with an empty list.
        return (List<AppInfo>) CacheStore.get(filePath);
    }

    final void removeDownloading(Context context, AppInfo task) {
        this.downloadingList.remove(task);
        this.notifyListeners(task);
        this.saveDownloading(context);
    }

    private List<AppInfo> loadHistory(Context context) {
        String filePath = StorageUtils.getPropertiesDir(context) + "history";
        return (List<AppInfo>) CacheStore.get(filePath);
    }

    final void addHistory(Context context, AppInfo task) {
        if (!this.historyList.contains(task)) {
            this.historyList.add(task);
            this.notifyListeners(task);
            this.saveHistory(context);
        }
    }

    /**
     * Only an empty in-memory list is reloaded from storage, so tasks added before this call are
     * kept and stored ones are not merged in.
     */
    private void restoreDownloads(Context context) {
        synchronized (downloadingList) {
            if (downloadingList.isEmpty()) {
                downloadingList = this.loadDownloading(context);
                if (downloadingList == null) {
                    downloadingList = new ArrayList();
                }
            }
            int size = downloadingList.size() - 1;
            AppInfo task;
            while (size >= 0) {
                task = this.downloadingList.get(size);
                // Only running tasks, and tasks that failed with errorCode 6 (the network failure
                // in DownloadCallback.onRetry), are restarted. Paused and other failed tasks stay
                // idle.
                if (task.state == AppState.DOWNLOADING
                        || (task.state == AppState.FAILED && task.errorCode == 6)) {
                    this.startDownload(context, task);
                }
                --size;
            }
        }
    }

    private void removeHistory(Context context, AppInfo task) {
        this.historyList.remove(task);
        this.notifyListeners(task);
        this.saveHistory(context);
    }

    private void restoreHistory(Context context) {
        synchronized (historyList) {
            if (historyList.isEmpty()) {
                historyList = this.loadHistory(context);
                if (historyList == null) {
                    historyList = new ArrayList();
                }
            }
            // The loop walks backwards, so remove(size) does not shift entries that have not been
            // visited yet.
            int size = historyList.size() - 1;
            while (size >= 0) {
                AppInfo task = this.historyList.get(size);
                // A task whose app is on the device becomes INSTALLED. Otherwise it stays
                // COMPLETED only while its file still exists, and is dropped from history when the
                // file is gone.
                if (InstalledAppManager.getInstance().isInstalled(context, task.packageName)) {
                    task.state = AppState.INSTALLED;
                } else {
                    task.state = AppState.COMPLETED;
                    if (!this.isValidFile(task.filePath)) {
                        this.historyList.remove(size);
                    }
                }
                --size;
            }
            this.saveHistory(context);
        }
    }

    /**
     * This lookup takes no lock, unlike findDownloadingByUrlLocked, and is used from
     * startDownload, which already holds the instance lock. TextUtils.equals treats two null URLs
     * as equal.
     */
    public AppInfo findDownloadingByUrl(String downloadUrl) {
        for (AppInfo task : this.downloadingList) {
            if (!TextUtils.equals(downloadUrl, task.downloadUrl))
                continue;
            return task;
        }
        return null;
    }

    public void notifyProgress(long progress) {
        for (ProgressListener listener : this.progressListeners) {
            listener.onProgress(progress);
        }
    }

    public void resumeDownloads(Context context) {
        synchronized (downloadingList) {
            for (AppInfo appInfo : this.downloadingList) {
                if (appInfo.state != AppState.DOWNLOADING)
                    continue;
                DownloadManager.getInstance().markComplete(context, new String[]{appInfo.downloadUrl});
            }
        }
    }

    /**
     * Does nothing for a null task or an empty URL. If a different object with the same URL is
     * already tracked, work continues on that entry, so each URL keeps a single entry in the list.
     */
    public synchronized void startDownload(Context context, AppInfo task) {
        if (task == null || TextUtils.isEmpty(task.downloadUrl)) {
            return;
        }
        if (!this.downloadingList.contains(task)) {
            AppInfo find = this.findDownloadingByUrl(task.downloadUrl);
            if (find == null) {
                this.addDisplayTask(context, task);
            } else {
                task = find;
            }
        }
        // A task that was just added is in DISPLAY state, so the first start of a task refreshes
        // the summary notification.
        if (task.state == AppState.DISPLAY) {
            this.showDownloadNotification(context);
        }
        // WAITTING, which DownloadCallback.onStart sets, is kept as it is. Any other state is
        // promoted to DOWNLOADING before the engine is called.
        if (task.state != AppState.WAITTING) {
            task.state = AppState.DOWNLOADING;
        }
        this.notifyListeners(task);
        DownloadManager.getInstance().download(context, task.downloadUrl, task.makeFileName());
    }

    /**
     * Resets the task to DISPLAY at 0% and drops it from one list: the downloading list when
     * remove is true (also pausing the engine), or history when it is false. The task's file is
     * then passed to openFile, which calls the engine's deleteDownload with it.
     */
    public synchronized void finishTask(Context context, AppInfo task, boolean remove) {
        task.state = AppState.DISPLAY;
        task.percentage = 0;
        if (remove) {
            this.removeDownloading(context, task);
            DownloadManager.getInstance().pause(context, task.downloadUrl);
        } else {
            this.removeHistory(context, task);
            this.notifyListeners(task);
        }
        this.openFile(context, task);
        if (task.packageName != null) {
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This cancels the summary notification, which is identified by the host package hash,
            // not the per-app one.
            mgr.cancel(context.getPackageName().hashCode());
        }
    }

    /**
     * Lazily restores history when it is empty. The package is looked up in history first and then
     * in the install list. A COMPLETED task is handed to the installer again, and otherwise the
     * app is launched only if it is already on the device.
     */
    public void openInstalledApp(Context context, String packageName) {
        if (this.historyList == null || this.historyList.isEmpty()) {
            this.restoreHistory(context);
        }
        AppInfo task = this.findHistoryByPackage(packageName);
        if (task == null) {
            task = this.findInstalledByPackage(packageName);
        }
        if (task != null && task.state == AppState.COMPLETED) {
            this.installTask(context, task);
        } else if (InstalledAppManager.getInstance().getAppInfo(context, packageName) != null) {
            try {
                AppUtils.launchApp(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads start here without an AppInfo entry. Because DownloadCallback looks tasks up by
     * URL, it ignores the events for these downloads.
     */
    public synchronized void downloadFile(Context context, String downloadUrl, String localPath) {
        DownloadManager.getInstance().download(context, downloadUrl, localPath);
    }

    public synchronized void addCompleteListener(TaskCompleteListener listener) {
        // Null listeners and listeners already in the list are ignored.
        if (listener != null && !this.completeListeners.contains(listener)) {
            this.completeListeners.add(listener);
        }
    }

    public synchronized void addProgressListener(ProgressListener listener) {
        if (listener != null && !this.progressListeners.contains(listener)) {
            this.progressListeners.add(listener);
        }
    }

    public void setActiveListener(fennelinAppActiveListener listener) {
        this.activeListener = listener;
    }

    /**
     * Registers at most one DownloadCallback with the engine. unregisterListener clears the field,
     * so a later call can register again.
     */
    public void registerListener() {
        if (this.downloadListener == null) {
            this.downloadListener = new DownloadCallback(DownloadTaskManager.this);
            DownloadManager.getInstance().addListener(this.downloadListener);
        }
    }

    /**
     * Runs once per instance. History is restored before downloads, and the flag is set only after
     * both finish.
     */
    public synchronized void restoreOnce(Context context) {
        if (!this.initialized) {
            this.restoreHistory(context);
            this.restoreDownloads(context);
            this.initialized = true;
        }
    }

    public synchronized void pauseTask(Context context, AppInfo task) {
        task.state = AppState.PAUSE;
        this.notifyListeners(task);
        DownloadManager.getInstance().markComplete(context, new String[]{task.downloadUrl});
    }

    /**
     * Two separate lookups are made. The history entry becomes INSTALLED and is persisted, and the
     * install-list entry triggers activation.
     */
    public void onInstalled(Context context, String packageName) {
        AppInfo task = this.findHistoryByPackage(packageName);
        if (task != null) {
            task.state = AppState.INSTALLED;
            this.notifyListeners(task);
            this.saveHistory(context);
        }
        if ((task = this.findInstalledByPackage(packageName)) != null) {
            // The task leaves the install list before activation is requested, so a repeated
            // install event for the same package finds nothing and does not activate it again.
            this.installList.remove(task);
            Providers.getAppListProvider().activate(context, task, new ActivationCallback(this, task, context));
        }
    }

    public boolean isValidFile(String filePath) {
        // Null or empty paths fail, and so do paths that do not name an existing regular file,
        // such as directories.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
            return true;
        }
        return false;
    }

    public synchronized void removeCompleteListener(TaskCompleteListener listener) {
        this.completeListeners.remove(listener);
    }

    public AppInfo findInstalledByPackage(String packageName) {
        synchronized (installList) {
            for (AppInfo t : this.installList) {
                if (!TextUtils.equals(t.packageName, packageName))
                    continue;
                return t;
            }
            return null;
        }
    }

    public void unregisterListener() {
        if (this.downloadListener != null) {
            DownloadManager.getInstance().removeListener(this.downloadListener);
            this.downloadListener = null;
        }
    }

    /**
     * Running and waiting tasks are restarted. startDownload finds each one already in the list,
     * so the list is not changed while this loop walks it.
     */
    public void resumeActiveTasks(Context context) {
        if (!this.downloadingList.isEmpty()) {
            for (AppInfo task : this.downloadingList) {
                if (task.state != AppState.DOWNLOADING && task.state != AppState.WAITTING)
                    continue;
                task.state = AppState.DOWNLOADING;
                this.startDownload(context, task);
            }
        }
    }

    /**
     * Despite the name, the only thing this does is pass the task's file path to the engine's
     * deleteDownload. A null task or an empty path does nothing.
     */
    public void openFile(Context context, AppInfo task) {
        if (task != null && !TextUtils.isEmpty(task.filePath)) {
            DownloadManager.getInstance().deleteDownload(context, task.filePath);
        }
    }

    public void onPackageChanged(Context context, String packageName) {
    }

    public AppInfo findHistoryByPackage(String packageName) {
        synchronized (historyList) {
            for (AppInfo t : this.historyList) {
                if (!TextUtils.equals(t.packageName, packageName))
                    continue;
                return t;
            }
            return null;
        }
    }

    /**
     * The live list is returned, not a copy, so callers see later changes and can change it
     * themselves.
     */
    public List<AppInfo> getDownloadingTasks() {
        return this.downloadingList;
    }

    public void registerDownloadService(Context context) {
        DownloadManager.getInstance().setDownloadDir(StorageUtils.getApkDir(context));
    }

    /**
     * Called from DownloadCallback.onSaved once the engine has saved the file.
     */
    public void finishInstall(Context context, AppInfo task) {
        if (task != null) {
            this.installTask(context, task);
            this.showCompleteNotification(context, task);
        }
    }

    /**
     * Only history is checked. A task whose file is missing goes back to DISPLAY without being
     * saved, and one with a valid file becomes COMPLETED and is persisted. Listeners are notified
     * in both cases.
     */
    public void checkInstalled(Context context, String packageName) {
        AppInfo task = this.findHistoryByPackage(packageName);
        if (task != null) {
            if (!this.isValidFile(task.filePath)) {
                task.state = AppState.DISPLAY;
            } else {
                task.state = AppState.COMPLETED;
                this.saveHistory(context);
            }
            this.notifyListeners(task);
        }
    }

    /**
     * Used by every DownloadCallback event, and takes the downloading list's lock while it scans.
     */
    public AppInfo findDownloadingByUrlLocked(String downloadUrl) {
        synchronized (downloadingList) {
            for (AppInfo task : this.downloadingList) {
                if (!TextUtils.equals(downloadUrl, task.downloadUrl))
                    continue;
                return task;
            }
            return null;
        }
    }

    public List<AppInfo> getHistoryTasks() {
        return this.historyList;
    }

    /**
     * A valid file is passed to the installer, and the task is recorded once in the install list
     * so onInstalled can match it by package name. A missing file sends the task back to DISPLAY
     * and removes it from history.
     */
    public void installTask(Context context, AppInfo task) {
        if (this.isValidFile(task.filePath)) {
            AppUtils.chmodAndInstall(context, task.filePath);
            if (!this.installList.contains(task)) {
                this.installList.add(task);
            }
        } else {
            task.state = AppState.DISPLAY;
            this.removeHistory(context, task);
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
