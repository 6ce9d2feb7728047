/*
 * Sets or clears immersive full-screen system UI on the reader's window, according to a flag set
 * before the runnable runs.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SystemUiVisibilityRunnable implements Runnable {
    /**
     * Read when run executes, so setImmersive must be called before the runnable is posted.
     */
    private boolean immersive = false;
    final TextReader reader;

    SystemUiVisibilityRunnable(TextReader reader) {
        this.reader = reader;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }
    @Override
    public void run() {
        // The current flags are read first, so that only the hide-navigation, fullscreen and
        // immersive-sticky bits are changed. All other bits are kept.
        int newUiOptions = reader.getWindow().getDecorView().getSystemUiVisibility();
        if (immersive)
            newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        else
            newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_FULLSCREEN & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        reader.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
}
