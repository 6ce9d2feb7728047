/*
 * Applies page view changes from PageLoadThread on the handler's thread. Message 0 removes the old
 * view carried in obj, and message 1 attaches the holder's current pageView so it fills the
 * layout. Any other code, including 2, does nothing.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

final class PageViewHandler extends Handler {
    final FlingGalleryPage pageHolder;

    PageViewHandler(FlingGalleryPage flingGalleryPage) {
        this.pageHolder = flingGalleryPage;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.pageHolder.pageLayout.removeView((View) msg.obj);
                return;
            case 1:
                // A view that already has a parent is skipped, since addView would throw for it.
                if (this.pageHolder.pageView != null && this.pageHolder.pageView.getParent() == null) {
                    this.pageHolder.pageLayout.addView(this.pageHolder.pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
