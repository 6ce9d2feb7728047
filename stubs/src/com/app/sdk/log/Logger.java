// Stand-in for the maker's logging library (com.app.sdk.log): writes to the Android log.
package com.app.sdk.log;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    private Logger() {
    }

    public static void info(Object owner, Object... message) {
        Log.i(owner.getClass().getSimpleName(), Arrays.toString(message));
    }

    public static void error(Object owner, Throwable error, Object... message) {
        Log.e(owner.getClass().getSimpleName(), Arrays.toString(message), error);
    }
}
