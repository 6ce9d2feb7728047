package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK entry (obfuscated com.umeng.fb.b_2): no server, no reply
 * check, no feedback screen. Only the members the app calls.
 */
public final class b_2 {
    private b_2() {
    }

    /** Stands in for the reply check that notifies through the given way. */
    public static void a(Context context, a_2 notifyType) {
    }

    /** Stands in for the setup call made before the feedback screen opens. */
    public static void b() {
    }

    /** Stands in for opening the feedback screen. */
    public static void a(Context context) {
    }
}
