/*
 * Static progress shared process-wide; reset restores zero, its starting value.
 */
package com.fenneLin.bookstore;

public final class ProgressCounter {
    public static int progress = 0;

    public static void reset() {
        progress = 0;
    }
}
