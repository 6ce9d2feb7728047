/*
 * Static requests count starting at zero, shared process-wide, no reset method.
 */
package com.fenneLin.bookstore;

public final class RequestTally {
    public static int requests = 0;
}
