/*
 * Handles a failed load for a view that still wants the same url (case ignored). If small covers
 * are enabled online and the url is a default-cover url, it retargets the view's first tag to the
 * small-cover url and runs displayImage again without showing the default image. Otherwise, or
 * when the small url is blank, it reports failure with no local path to the callback.
 */
package com.fenneLin.image;

import android.widget.ImageView;

import app.strings.StringUtils;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.OnlineParams;

final class FallbackTask implements Runnable {
    final CoverLoadThread loadThread;
    private final String url;
    private final ImageView view;
    private final LoadCallback callback;

    FallbackTask(CoverLoadThread loadThread, String url, ImageView view, LoadCallback callback) {
        super();
        this.loadThread = loadThread;
        this.url = url;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if(this.url.equalsIgnoreCase((String)this.view.getTag(R.id.tag_first))) {
            // retry with the small cover before reporting failure
            if(OnlineParams.iDownSmallCover && BookstoreManager.isDefaultCover(this.url)) {
                String smallUrl = BookstoreManager.toCoverUrlSmall(this.url);
                if(StringUtils.isNotBlank(smallUrl)) {
                    this.view.setTag(R.id.tag_first, smallUrl);
                    // With the callback tag cleared, the retried display calls no callback, and
                    // this task's callback is not called on this path either.
                    this.view.setTag(R.id.tag_third, null);
                    this.view.setTag(R.id.tag_six, Boolean.valueOf(false));
                    // No useCache argument is passed, so displayImage checks the memory cache
                    // first.
                    this.loadThread.imageCache.displayImage(this.view, false);
                    return;
                }
            }

            if(this.callback != null) {
                this.callback.loadCallback(this.view, false, null);
            }
        }
    }
}
