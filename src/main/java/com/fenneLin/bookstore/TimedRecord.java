/*
 * Holds a url, timestamp and version; defaults are null, zero and zero.
 */
package com.fenneLin.bookstore;

public final class TimedRecord {
    public String url;
    public long timestamp;
    public int version;
}
