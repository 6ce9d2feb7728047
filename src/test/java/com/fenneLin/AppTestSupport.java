package com.fenneLin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityManager.ActivityStack;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared by the start and main-screen tests. Robolectric keeps the app's static state between
 * tests of one run (the screen stack, the live main screen); each test starts from none.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Forgets the screens earlier tests left open (they are never destroyed: the last screen
     *  leaving the stack ends the process). */
    public static void forgetOpenScreens() {
        setStatic(ActivityStack.class, "activities", null);
        setStatic(ActivityStack.class, "instance", null);
        setStatic(MainSlidingActivity.class, "instance", null);
    }

    /** Lets the main looper run for the given time (splash delay, countdowns, posted work). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
