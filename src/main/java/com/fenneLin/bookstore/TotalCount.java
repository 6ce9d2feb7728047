/*
 * Static total starting at zero, shared process-wide, with no reset method.
 */
package com.fenneLin.bookstore;

public final class TotalCount {
    public static int total = 0;
}
