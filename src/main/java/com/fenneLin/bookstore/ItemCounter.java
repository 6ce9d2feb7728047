/*
 * Static counter shared process-wide; reset restores zero, its starting value.
 */
package com.fenneLin.bookstore;

public final class ItemCounter {
    public static int counter = 0;

    public static void reset() {
        counter = 0;
    }
}
