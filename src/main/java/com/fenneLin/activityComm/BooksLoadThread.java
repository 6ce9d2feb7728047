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
    	activity.loadBooks(true);
        Message message = Message.obtain();
        // Sent only after the saved list is loaded, so what=10 means the items are ready.
        message.what = 10;
        activity.listener.sendMessage(message);
    }
}
