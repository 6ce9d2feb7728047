package com.umeng.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (obfuscated entry class com.umeng.a.a_2): session and
 * event calls are accepted and dropped. Only the members the app calls.
 */
public final class a_2 {
    private a_2() {
    }

    /** Stands in for the SDK's global setup call. */
    public static void a() {
    }

    /** Stands in for turning on the SDK's crash report. */
    public static void b() {
    }

    /** Stands in for onPause(Context). */
    public static void a(Context context) {
    }

    /** Stands in for onResume(Context). */
    public static void b(Context context) {
    }

    /** Stands in for onEvent(Context, String eventId, String label). */
    public static void a(Context context, String eventId, String label) {
    }

    /** Stands in for onEvent(Context, String eventId, Map attributes). */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }
}
