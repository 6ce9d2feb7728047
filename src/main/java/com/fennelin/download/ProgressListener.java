/*
 * Callback for a numeric progress value, which DownloadTaskManager.notifyProgress delivers to each
 * registered listener.
 */
package com.fennelin.download;

public interface ProgressListener {
    void onProgress(long progress);
}
