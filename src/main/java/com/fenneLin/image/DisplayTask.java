/*
 * Applies a bitmap already obtained for one url to an ImageView, but only while the view's first
 * tag still names that url. On a match it reports success and the local path to the optional
 * callback, sets the bitmap, then removes the view's entry from the cache's pending-task map.
 */
package com.fenneLin.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenneLin.R;

final class DisplayTask implements Runnable {
    final CoverLoadThread loadThread;
    private final String url;
    private final ImageView view;
    private final LoadCallback callback;
    private final String localPath;
    private final Bitmap bitmap;

    DisplayTask(CoverLoadThread loadThread, String url, ImageView view, LoadCallback callback, String localPath, Bitmap bitmap) {
        super();
        this.loadThread = loadThread;
        this.url = url;
        this.view = view;
        this.callback = callback;
        this.localPath = localPath;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // the view may have been reused for another url meanwhile
        if(this.url.equalsIgnoreCase((String)this.view.getTag(R.id.tag_first))) {
            if(this.callback != null) {
                this.callback.loadCallback(this.view, true, this.localPath);
            }

            this.view.setImageBitmap(this.bitmap);
            // Removing the entry means a later displayImage for this view finds no task here to
            // cancel.
            this.loadThread.imageCache.pendingTasks.remove(this.view);
        }
    }
}
