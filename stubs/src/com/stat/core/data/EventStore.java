// Stand-in for the session library of the offer-wall SDK statistics (com.stat.core): keeps session times in preferences, records and reports nothing.
package com.stat.core.data;

import android.content.Context;

public final class EventStore {
    private EventStore() {
    }

    public static void open(Context context) {
    }

    public static void close() {
    }

    public static void saveSessionDuration(String sessionId, int seconds) {
    }

    public static void saveSessionStart(String sessionId, long time, long interval, int network) {
    }
}
