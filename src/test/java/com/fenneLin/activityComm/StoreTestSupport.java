package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Shared by the store tests: the replacement server on its data (a copy of stubs/data: store/books),
 * waiting for the store's replies, and the texts a screen shows.
 */
final class StoreTestSupport {
    private StoreTestSupport() {
    }

    /**
     * Starts the replacement server (port 80; the store hosts resolve here through stubs/hosts), on
     * the same copy of stubs/data as the account tests, whose routes write to the data folder.
     */
    static void startServer() throws Exception {
        ReplacementServer.ensureStarted(com.fenneLin.AccountsTestSupport.DATA, 80);
    }

    /**
     * The stores show each tab's screen through TabHost and LocalActivityManager: test classes
     * that open a store run with {@code @Config(shadows = {ShadowRealTabHost.class,
     * ShadowRealTabHost.Spec.class})} and call this first.
     */
    static void allowTabScreens() {
        ReaderToolsSupport.allowTabScreens();
    }

    /** Lets the app's requests run (worker threads) and their replies reach the main looper. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppTestSupport.idle(50);
        }
    }

    /**
     * The shelf was given the store's books of the week today, so the next are not due: a store
     * book the test reads is not on the shelf (tests whose journey starts from a book not on it).
     */
    static void weeksBooksAlreadyGiven() {
        android.text.format.Time today = new android.text.format.Time();
        today.setToNow();
        com.fenneLin.config.Config.PutInt("lastforcerecday", today.monthDay);
    }

    /** Opens the main screen on its store tab (the server must be running). */
    static MainSlidingActivity openStoreTab() throws Exception {
        startServer();
        AppTestSupport.forgetOpenScreens();
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        main.findViewById(R.id.navitem_rl_2).performClick();
        AppTestSupport.idle(100);
        return main;
    }

    /** Opens the main screen's store tab and the screen of one entry of its menu (the first tap
     *  opens the menu panel, the second the screen). */
    static <T extends Activity> T openFromStoreMenu(int entry, Class<T> screen) throws Exception {
        MainSlidingActivity main = openStoreTab();
        waitForText(main, "重磅推荐");
        main.findViewById(entry).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(entry).performClick();
        return followStarted(main, screen);
    }

    /** Starts the screen the given one asked for, as the system would. */
    static <T extends Activity> T followStarted(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the screen shows the given text, and returns all it shows. */
    static List<String> waitForText(final Activity activity, final String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
        return texts(activity.getWindow().getDecorView());
    }

    /** The first shown view under root that stands for the book of that name (tag book_cid). */
    static View bookView(View root, String name) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tag = root.getTag(R.id.book_cid);
        if (tag instanceof com.fenneLin.bookstore.BookMeta.MBookSimpleInfo
                && name.equals(((com.fenneLin.bookstore.BookMeta.MBookSimpleInfo) tag).name)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = bookView(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
