// Stand-in for the maker's logging library (com.app.lib.log): writes to the Android log.
package com.app.lib.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void warn(Object owner, String message) {
        Log.w(owner.getClass().getSimpleName(), message);
    }

    public static void debug(Object owner, String message) {
        Log.d(owner.getClass().getSimpleName(), message);
    }
}
