/*
 * Static flag shared process-wide; reset restores zero, its starting value.
 */
package com.fenneLin.bookstore;

public final class FlagHolder {
    public static int flag = 0;

    public static void reset() {
        flag = 0;
    }
}
