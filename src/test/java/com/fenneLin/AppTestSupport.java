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

    /** Lets the given time pass and draws one frame of the screen (sliding animations move on
     *  frames). */
    public static void idleAndDraw(android.app.Activity activity, long millis) {
        idle(millis);
        android.view.View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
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
