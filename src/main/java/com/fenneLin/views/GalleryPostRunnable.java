/*
 * Runnable that calls do_scroll on its MyGallery when run from the message queue.
 */
package com.fenneLin.views;

final class GalleryPostRunnable implements Runnable {
    final MyGallery gallery;

    GalleryPostRunnable(MyGallery mygallery) {
        gallery = mygallery;
    }

    public final void run() {
        gallery.do_scroll();
    }
}
