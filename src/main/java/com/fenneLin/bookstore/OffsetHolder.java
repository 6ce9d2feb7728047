/*
 * Static offset starting at zero, shared process-wide, with no reset method.
 */
package com.fenneLin.bookstore;

public final class OffsetHolder {
    public static int offset = 0;
}
