/*
 * Runnable that ResourceInstaller.startDownload posts with an 800 ms delay; when run it starts the
 * download's prepared request through HttpClientManager.
 */
package com.fenneLin.syn2;

import com.fenneLin.activityComm.DownloadInfo;
import com.fenneLin.http.HttpClientManager;

final class StartDownloadTask implements Runnable {
    private final DownloadInfo download;

    StartDownloadTask(DownloadInfo downloadInfo) {
        download = downloadInfo;
    }

    @Override
    public final void run() {
        HttpClientManager.getInstance().startTask(download.request);
    }
}
