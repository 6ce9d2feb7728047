/*
 * Callbacks for a download task's start, progress, completion and failure with its cause.
 */
package com.welravia.sdk.main.download;

public interface DownloadTaskListener {
void preDownload(DownloadTask task);
void updateProcess(DownloadTask task);
void finishDownload(DownloadTask task);
void errorDownload(DownloadTask task,Throwable error);

}
