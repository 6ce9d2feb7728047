package com.fenneLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityManager.ActivityStack;

import org.robolectric.Robolectric;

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

    /** For a test that closes (destroys) the screens it opens without the main screen: forgets
     *  the open screens and puts one plain screen on the stack, standing for the screen the user
     *  came from. The app ends the process when its last screen leaves the stack
     *  (ActivityStack.removeActivity -> MyApplication.exitApp -> System.exit), which would end
     *  the test JVM. */
    public static void keepAppOpen() {
        forgetOpenScreens();
        ActivityStack.pushActivity(Robolectric.buildActivity(Activity.class).create().get());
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
