/*
 * Runnable that finishes the reader activity. It lets a finish be posted to a handler or run
 * later.
 */
package com.fenneLin.activityComm;

final class FinishActivityRunnable implements Runnable {
    final TextReader reader;

    FinishActivityRunnable(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.finish();
    }
};
