/*
 * Receives HTTP download events and book-sync events and applies them to TransferManager's shared
 * task list. HTTP events are matched by request id with findTask(id, 12), sync events by payload
 * identity among taskType 11 tasks. Finished tasks are removed from the active list, moved to the
 * front of their resType history queue and reported as event 3, while progress goes out as event 1
 * or 2.
 */
package com.fenneLin.syn2;

import com.fenneLin.activityComm.DownloadInfo;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.http.HttpCallback;

import java.io.File;

public final class TransferCallback implements FileSynHelper.FileSynDelegate, HttpCallback {
    final TransferManager manager;

    public TransferCallback(TransferManager transferManager) {
        this.manager = transferManager;
    }

    @Override
    public final void onComplete(int id, int code, Object data, Object extra) {
        TransferTask findTask = this.manager.findTask(id, 12);
        // 200 and 206 are HTTP OK and Partial Content, the latter returned for resumed requests;
        // any other code marks the download state 4 and sends event 1.
        if (code == 200 || code == 206) {
            if (findTask != null) {
                DownloadInfo downloadInfo = (DownloadInfo) findTask.payload;
                if (downloadInfo != null) {
                    String str = downloadInfo.fullPath;
                    // The rename happens before installResource so Config and ExtraReader see the
                    // final path.
                    new File(downloadInfo.fullPath + ".tmp").renameTo(new File(str));
                }
                // removeTask rewrites the active-task file and moveToTop rewrites the history
                // file.
                this.manager.removeTask(findTask);
                this.manager.moveToTop(findTask);
                ResourceInstaller.installResource((DownloadInfo) findTask.payload);
                TransferManager transferManager = this.manager;
                TransferManager.notifyListener(3, findTask);
                return;
            }
            return;
        }
        if (findTask != null) {
            DownloadInfo downloadInfo2 = (DownloadInfo) findTask.payload;
            if (downloadInfo2 != null) {
                downloadInfo2.state = 4;
            }
            TransferManager transferManager2 = this.manager;
            TransferManager.notifyListener(1, findTask);
        }
    }

    @Override
    public final void onSynFilish(FileSynHelper.BookSynTask bookSynTask) {
        for (int i = 0; i < this.manager.tasks.size(); i++) {
            TransferTask transferTask = this.manager.tasks.get(i);
            // Compared by reference, so only the exact BookSynTask object given to the sync helper
            // matches.
            if (11 == transferTask.taskType && transferTask.payload == bookSynTask) {
                this.manager.removeTask(transferTask);
                // Only tasks in state -9 are put into the history queue; others are just removed.
                if (-9 == transferTask.state) {
                    this.manager.moveToTop(transferTask);
                }
                TransferManager transferManager = this.manager;
                TransferManager.notifyListener(3, transferTask);
            }
        }
    }

    @Override
    public final void onUpdate(int id, int total, int current) {
        TransferTask findTask = this.manager.findTask(id, 12);
        if (findTask != null) {
            DownloadInfo downloadInfo = (DownloadInfo) findTask.payload;
            // Throttles notifications to steps of at least one twentieth of total, plus the final
            // one: with total 1000000 and 200000 recorded, 249999 is skipped while 250000 updates
            // totalSize and notifies. totalSize holds bytes received, size the full length.
            if (current - downloadInfo.totalSize >= total / 20 || current == total) {
                if (downloadInfo != null) {
                    downloadInfo.totalSize = current;
                    downloadInfo.size = total;
                    downloadInfo.state = 2;
                }
                TransferManager transferManager = this.manager;
                TransferManager.notifyListener(1, findTask);
            }
        }
    }

    @Override
    public final void onUpdateProgress(FileSynHelper.BookSynTask bookSynTask) {
        for (int i = 0; i < this.manager.tasks.size(); i++) {
            TransferTask transferTask = this.manager.tasks.get(i);
            if (11 == transferTask.taskType && ((FileSynHelper.BookSynTask) transferTask.payload) == bookSynTask) {
                // Download-book tasks send event 1 (onUpdate), other sync types event 2
                // (onProgress).
                if (FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK == bookSynTask.type) {
                    TransferManager transferManager = this.manager;
                    TransferManager.notifyListener(1, transferTask);
                } else {
                    TransferManager transferManager2 = this.manager;
                    TransferManager.notifyListener(2, transferTask);
                }
            }
        }
    }

    /**
     * The remaining delegate callbacks take no action for the transfer list.
     */
    @Override
    public final void onDeleteFinish() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onGetYunBooksFinish(boolean success) {
    }

    @Override
    public final void onGetUserStorageInfo(long storageTotal, long storageUsed) {
    }
}
