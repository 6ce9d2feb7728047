/*
 * Runnable that passes a MyFrameLayout to its callback field's onLayout, so that callback must be
 * set before it runs.
 */
package com.fenneLin.views;

final class FrameLayoutPostRunnable implements Runnable {
    final MyFrameLayout layout;

    FrameLayoutPostRunnable(MyFrameLayout myframelayout1) {
        layout = myframelayout1;
    }

    public final void run() {
        layout.callback.onLayout(layout);
    }
}
