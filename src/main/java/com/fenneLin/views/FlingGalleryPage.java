/*
 * Manages one page slot of a FlingGallery: a LinearLayout added to the gallery's container.
 * PageLoadThread builds the page view on a background thread and posts messages to this slot's
 * PageViewHandler to attach it. Scrolling moves this layout, with the gallery supplying each
 * slot's offset relative to the focused page, so the slots slide side by side.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class FlingGalleryPage {
    final FlingGallery gallery;
    FrameLayout placeholder;
    LinearLayout pageLayout;
    private int pageIndex;
    View pageView;
    private FrameLayout pages;
    Handler handler;

    public FlingGalleryPage(FlingGallery g, int index, FrameLayout container) {
        this.gallery = g;
        this.placeholder = null;
        this.pageLayout = null;
        this.pageView = null;
        // The handler is created here, so it is bound to the looper of the thread that constructs
        // the page.
        this.handler = new PageViewHandler(this);
        this.pageIndex = index;
        this.pages = container;
        // The placeholder is shown for positions outside the adapter's range.
        this.placeholder = new FrameLayout(g.context);
        this.placeholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.pageLayout = new LinearLayout(g.context);
        this.pageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.pages.addView(this.pageLayout);
    }

    public final void loadPageAsync(int pageIndex2) {
        new PageLoadThread(this, pageIndex2).start();
    }

    public final void setScrollOffset(int offset, int focusIndex) {
        // Adding this slot's offset from the focused index to the shared offset keeps the three
        // slots in a row while they scroll together.
        this.pageLayout.scrollTo(offset + this.gallery.getPageOffset(this.pageIndex, focusIndex), 0);
    }

    public final int getScrollOffset() {
        return this.pageLayout.getScrollX();
    }

    public final void requestPageFocus() {
        this.pageLayout.requestFocus();
    }
}
