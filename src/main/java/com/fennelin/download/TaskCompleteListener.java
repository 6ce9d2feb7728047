/*
 * Receives each task that DownloadTaskManager.notifyListeners reports after any state or list
 * change, not only on completion.
 */
package com.fennelin.download;

import com.fennelin.apps.AppInfo;

public interface TaskCompleteListener {
    void onComplete(AppInfo task);
}
