/*
 * Static size starting at zero, shared process-wide, with no reset method.
 */
package com.fenneLin.bookstore;

public final class SizeHolder {
    public static int size = 0;
}
