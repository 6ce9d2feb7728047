package com.fenneLin.activityComm;

import android.os.AsyncTask;
import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterInfo;

/**
 * Restores the reading position in three steps. A progress bar is shown first. reader.isBookmarked
 * then runs off the UI thread. On the UI thread, the saved read info is applied to the page view.
 * If the book does not qualify, the page lines are cleared instead.
 */
final class LoadReadingProgressTask extends AsyncTask {
    final TextReader reader;

    LoadReadingProgressTask(TextReader reader) {
        this.reader = reader;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return reader.isBookmarked();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background result must be a Boolean, because the unboxing in the if below depends on
        // it.
        Boolean downloadedBook = (Boolean) result;
        super.onPostExecute(downloadedBook);
        reader.progressBar.setVisibility(View.GONE);
        if (downloadedBook) {
            String bkname = BookPageCache.getInstance().getTitle();
            // The cached title replaces bookName only when it is not empty, so an empty cache
            // keeps the name already set.
            if (bkname!=null && bkname.length()>0)
                reader.bookName = bkname;
            reader.pageView.clearInfoRects();
            ChapterInfo lastCI = new ChapterInfo();
            // GetLastReadInfo fills lastCI for reader.bookId. Its fields are then used as they
            // stand.
            Config.GetLastReadInfo(reader.bookId, lastCI);
            // The same status value is assigned to both lastPosition and colorScheme. Likewise,
            // locked sets both fullScreen and its saved copy.
            reader.lastPosition = reader.colorScheme = lastCI.status;
            reader.fullScreen = reader.fullScreenSaved = lastCI.locked;
            reader.pageView.setPaintDirty(reader.fullScreen);
            reader.pageView.setPercent(lastCI.progress);
            // The percent is set before the jump. The target is the saved chapterIndex and
            // wordCount.
            reader.gotoPosition(lastCI.chapterIndex, lastCI.wordCount);
        } else {
            reader.pageView.clearLines();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        reader.progressBar.setVisibility(View.VISIBLE);
    }
}
