package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's entry class, com.umeng.analytics.MobclickAgent: session
 * and event calls are accepted and dropped. Only the members the app calls; the two setup calls
 * without arguments keep their obfuscated names.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    /** Stands in for the SDK's global setup call. */
    public static void a() {
    }

    /** Stands in for turning on the SDK's crash report. */
    public static void b() {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
