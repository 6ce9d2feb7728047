// Stand-in for the session library of the offer-wall SDK statistics (com.stat.core): keeps session times in preferences, records and reports nothing.
package com.stat.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.minevex.stat.StatConfig;

public final class Environment2 {
    private Environment2() {
    }

    public static SharedPreferences getPreferences() {
        return StatConfig.appContext.getSharedPreferences("stat_core", Context.MODE_PRIVATE);
    }

    private static long get(String key) {
        return getPreferences().getLong(key, 0L);
    }

    private static void put(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public static long getFirstLaunchTime() {
        return get("first_launch");
    }

    public static void setFirstLaunchTime(long time) {
        put("first_launch", time);
    }

    public static long getSessionStartTime() {
        return get("session_start");
    }

    public static void setSessionStartTime(long time) {
        put("session_start", time);
    }

    public static long getPauseTime() {
        return get("pause");
    }

    public static void setPauseTime(long time) {
        put("pause", time);
    }

    public static long getLastSessionTime() {
        return get("last_session");
    }

    public static void setLastSessionTime(long time) {
        put("last_session", time);
    }

    /** Nothing is uploaded, so there is never a recent upload. */
    public static boolean hasRecentUpload() {
        return false;
    }
}
