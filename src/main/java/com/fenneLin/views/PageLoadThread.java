package com.fenneLin.views;

import android.os.Message;

final class PageLoadThread extends Thread {
    final FlingGalleryPage holder;
    private final int pageIndex;

    PageLoadThread(FlingGalleryPage flingGalleryPage, int index) {
        this.holder = flingGalleryPage;
        this.pageIndex = index;
    }

    @Override
    public final void run() {
        // The old view is detached before a new one is built. Messages to one handler are handled
        // in the order they were sent.
        if (this.holder.pageView != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = this.holder.pageView;
            this.holder.handler.sendMessage(msg);
        }
        if (this.holder.gallery.adapter != null) {
            // Positions outside the adapter range show the empty placeholder
            if (this.pageIndex < FlingGallery.getFirstPosition() || this.pageIndex > this.holder.gallery.getLastPosition()) {
                this.holder.pageView = this.holder.placeholder;
            } else {
                // Builds the page off the UI thread; the previous view is not passed as convertView
                // because the UI thread may still be detaching it.
                this.holder.pageView = this.holder.gallery.adapter.getView(this.pageIndex, null, this.holder.pageLayout);
            }
        }
        if (this.holder.pageView != null) {
            Message msg2 = new Message();
            msg2.what = 1;
            this.holder.handler.sendMessage(msg2);
        }
        // Code 2 is always sent last, and the handler ignores it.
        Message msg3 = new Message();
        msg3.what = 2;
        this.holder.handler.sendMessage(msg3);
    }
}
