/*
 * Starts, resumes and finishes resource downloads that TransferManager tracks as taskType 12.
 * startDownload builds an HttpRequest whose callback is the manager's TransferCallback, registers
 * the task, then starts the request after a delay; resumeDownload rebuilds the request from the
 * bytes already in the ".tmp" file and starts it at once. When TransferCallback reports success it
 * renames the temp file and calls installResource, which reports an existing install, hands the
 * file to an open ExtraReader, or registers it with Config by resource type.
 */
package com.fenneLin.syn2;

import android.os.Handler;
import android.widget.Toast;

import com.fenneLin.activityComm.ExtraReader;
import com.fenneLin.activityComm.DownloadInfo;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.resstore.ResMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ResourceInstaller {
    /**
     * Returns false for null input or when an equal task is already registered; in that case no
     * request is started.
     */
    public static boolean startDownload(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            downloadInfo.request = new HttpRequest(downloadInfo.taskId, downloadInfo.url, TransferManager.getInstance().callback);
            // totalSize holds the bytes already received, so the request starts from that offset,
            // e.g. 40960 resumes at byte 40960.
            downloadInfo.request.setOffset((int) downloadInfo.totalSize, true);
            // The tag is the ".tmp" path that TransferCallback.onComplete later renames to
            // fullPath.
            downloadInfo.request.setTag(downloadInfo.fullPath + ".tmp");
            downloadInfo.state = 1;
            // Registers with state -9 and taskType 12 under the download's resource type;
            // submitTask saves the active list and returns false for a duplicate.
            boolean submitTask = TransferManager.getInstance().submitTask(-9, 12, downloadInfo.type, downloadInfo);
            if (submitTask) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; StartDownloadTask starts the prepared request after 800 ms.
                new Handler().postDelayed(new StartDownloadTask(downloadInfo), 800L);
                return submitTask;
            }
            return submitTask;
        }
        return false;
    }

    /**
     * Does not register the task, so it must already be in TransferManager's list for
     * TransferCallback.findTask to match its events.
     */
    public static void resumeDownload(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // Re-reads the temp file size so the new request continues where the partial file
            // ends, e.g. a 1048576-byte .tmp resumes at byte 1048576.
            downloadInfo.totalSize = FileUtils.getFileSize(downloadInfo.fullPath + ".tmp");
            downloadInfo.request = new HttpRequest(downloadInfo.taskId, downloadInfo.url, TransferManager.getInstance().callback);
            downloadInfo.request.setOffset((int) downloadInfo.totalSize, true);
            downloadInfo.request.setTag(downloadInfo.fullPath + ".tmp");
            downloadInfo.state = 1;
            HttpClientManager.getInstance().startTask(downloadInfo.request);
        }
    }

    /**
     * Null input only notifies an open ExtraReader with null.
     */
    public static void installResource(DownloadInfo downloadInfo) {
        boolean installed = false;
        // Null when no ExtraReader activity is on the stack; every branch below checks it.
        ExtraReader extraReader = (ExtraReader) ActivityStack.getInstance().findActivity(ExtraReader.class);
        if (downloadInfo != null) {
            int type = downloadInfo.type;
            String name = downloadInfo.name;
            // Each list holds maps whose "name" entry is compared case-insensitively with the
            // download's name to detect an existing install.
            List<Map<String, Object>> ttfs = Config.GetReadTtfs();
            List<Map<String, Object>> themes = Config.GetReadThemes();
            List<Map<String, Object>> appThemes = new ArrayList<>();
            Config.GetAppThemes(appThemes);
            // Type 2 is checked against Config.GetReadTtfs, type 3 against GetReadThemes, type 1
            // against GetAppThemes; other types are never treated as installed.
            if (type == 2 && ttfs != null) {
                Iterator<Map<String, Object>> it = ttfs.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (name.equalsIgnoreCase((String) it.next().get("name"))) {
                        installed = true;
                        break;
                    }
                }
            } else if (type == 3 && themes != null) {
                Iterator<Map<String, Object>> it2 = themes.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    } else if (name.equalsIgnoreCase((String) it2.next().get("name"))) {
                        installed = true;
                        break;
                    }
                }
            } else if (type == 1) {
                Iterator<Map<String, Object>> it3 = appThemes.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    } else if (name.equalsIgnoreCase((String) it3.next().get("name"))) {
                        installed = true;
                        break;
                    }
                }
            }
            // Already installed: show a toast and, if ExtraReader is open, mark the item
            // STATUS_INSTALLED.
            if (installed) {
                Toast.makeText(MyApplication.getInstance(), "资源已安装", Toast.LENGTH_LONG).show();
                if (extraReader != null) {
                    extraReader.updateTaskState(downloadInfo, ResMeta.MResInfo.STATUS_INSTALLED, true);
                    return;
                }
                return;
            } else if (extraReader != null) {
                extraReader.onDownloadFinished(downloadInfo);
                return;
            } else if (downloadInfo != null) {
                // Without ExtraReader the file is added directly through Config; a toast appears
                // only when the add reports success, non-null for AddAppTheme and true for the
                // other two.
                if (downloadInfo.type == 1) {
                    if (Config.AddAppTheme(downloadInfo.fullPath) != null) {
                        Toast.makeText(MyApplication.getInstance(), "成功安装皮肤包,请至\"皮肤管理\"激活启用", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                } else if (downloadInfo.type == 2) {
                    if (Config.AddReadTtfs(downloadInfo.name, downloadInfo.fullPath)) {
                        Toast.makeText(MyApplication.getInstance(),
                                "已添加到阅读字体库", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                } else if (downloadInfo.type == 3) {
                    // extraValue from the download info is passed through as the first argument of
                    // AddCustomTheme.
                    if (Config.AddCustomTheme(downloadInfo.extraValue, false, 0, downloadInfo.fullPath, downloadInfo.name)) {
                        Toast.makeText(MyApplication.getInstance(),
                                "已添加到阅读主题库", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        if (extraReader != null) {
            extraReader.onDownloadFinished(null);
        }
    }
}
