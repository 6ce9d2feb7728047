package com.fenneLin.bookstore;

/**
 * label starts null; size and position are plain ints that default to 0.
 */
public final class BookIdentity {
    public int size = 0;
    public String label = null;
    public int position;
}
