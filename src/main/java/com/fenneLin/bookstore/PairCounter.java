/*
 * Shared two-int array; reset zeroes both entries but keeps the array.
 */
package com.fenneLin.bookstore;

public final class PairCounter {
    public static int[] pair = new int[2];

    public static void reset() {
        pair[0] = 0;
        pair[1] = 0;
    }
}
