package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Shared by the store tests: the replacement server on its own data (stubs/data: store/books),
 * waiting for the store's replies, and the texts a screen shows.
 */
final class StoreTestSupport {
    private StoreTestSupport() {
    }

    /** Starts the replacement server (port 80; the store hosts resolve here through stubs/hosts). */
    static void startServer() throws Exception {
        ReplacementServer.ensureStarted(new File("stubs/data"), 80);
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
