/*
 * Runs when the user confirms a batch chapter download. It stores the pending batch count in the
 * downloader that fits the book's online type, then saves chapter progress.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.OpenStoreChapterDownloader;

final class BatchDownloadClickListener extends SimpleButtonListener {
    final TextReader reader;

    BatchDownloadClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        if (btnindex == 0) {
            // Online type 3 goes through the open-store downloader and its own progress save.
            // Every other type uses ChapterDownloader. Both read the same temporary count from
            // OnlineParams.
            if (reader.onlineType == 3) {
                OpenStoreChapterDownloader.getInstance().setBatchDownloadCount(OnlineParams.iBatchDownCharpterCountTmp);
                reader.saveOnlineChapterProgress(true);
            } else {
                ChapterDownloader.getInstance().setBatchCharpterCount(OnlineParams.iBatchDownCharpterCountTmp);
                reader.saveChapterProgress(true);
            }
        }
    }
}
