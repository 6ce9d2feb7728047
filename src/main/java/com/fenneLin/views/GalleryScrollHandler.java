/*
 * Handles only message 0, and only when the gallery has items. When not touched, it steps to the
 * next item, or at the last position wraps to the start and realigns. performAutoAdvance runs
 * after a wrap or while touched, but not after a normal step.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class GalleryScrollHandler extends Handler {
    final MyGallery gallery;

    GalleryScrollHandler(MyGallery gallery1) {
        super();
        gallery = gallery1;
    }

    public final void handleMessage(Message message) {
        if(message.what == 0 && gallery.getCount() > 0) {
            if(!gallery.isTouchActive()) {
                int j = gallery.getCount();
                // e.g. count 5: positions 0 to 3 step on, and position 4 gives (4+1)%5 == 0 and
                // wraps.
                if((gallery.getSelectedPosition() + 1) % j != 0) {
                    gallery.scrollToNextItem();
                    return;
                }
                gallery.wrapToStart();
                gallery.realignSelection();
            }
            gallery.performAutoAdvance();
        }
    }
}
