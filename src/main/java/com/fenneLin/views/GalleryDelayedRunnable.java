/*
 * Runnable that makes a MyGallery apply its selection through reallyDoSelected and then finish its
 * layout pass, in that order.
 */
package com.fenneLin.views;

final class GalleryDelayedRunnable implements Runnable {
    final MyGallery gallery;

    GalleryDelayedRunnable(MyGallery myGallery) {
        gallery = myGallery;
    }

    public final void run() {
        gallery.reallyDoSelected();
        gallery.finishLayoutPass();
    }
}
