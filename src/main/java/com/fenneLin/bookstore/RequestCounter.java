/*
 * Static counter starting at zero, shared process-wide, with no reset method.
 */
package com.fenneLin.bookstore;

public final class RequestCounter {
    public static int counter = 0;
}
