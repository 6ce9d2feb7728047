/*
 * Replaces the floating ball's bundled image with the downloaded icon. A null bitmap leaves the
 * bundled image showing.
 */
package com.fennelin.downloadui;

import android.graphics.Bitmap;

import com.daltarix.BitmapCallback;

final class IconLoadCallback implements BitmapCallback {
    final FloatBallView owner;

    IconLoadCallback(FloatBallView owner) {
        this.owner = owner;
    }

    public final void onBitmapLoaded(Bitmap bm) {
        if (bm != null) {
            owner.setImageBitmap(bm);
        }
    }
}
