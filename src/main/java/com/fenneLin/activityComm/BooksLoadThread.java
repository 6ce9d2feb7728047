package com.fenneLin.activityComm;

import android.os.Message;

/**
 * Runs the book scan off the UI thread, then reports completion to the activity's handler.
 */
final class BooksLoadThread extends Thread {
    final MyBooksActivity activity;

    BooksLoadThread(MyBooksActivity activity) {
        this.activity = activity;
    }

    public final void run() {
    	activity.startScan();
        Message message = Message.obtain();
        // Sent only after startScan returns, so what=10 means the scan has finished.
        message.what = 10;
        activity.listener.sendMessage(message);
    }
}
