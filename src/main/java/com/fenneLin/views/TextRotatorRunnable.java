/*
 * Runnable that calls advance on its TextRotator, which posts this runnable again for the next
 * switch.
 */
package com.fenneLin.views;

final class TextRotatorRunnable implements Runnable {
    final TextRotator rotator;

    TextRotatorRunnable(TextRotator textrotator) {
        rotator = textrotator;
    }

    public final void run() {
        rotator.advance();
    }
}
