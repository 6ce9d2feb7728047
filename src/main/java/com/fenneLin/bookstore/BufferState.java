/*
 * Holds a public count starting at zero and a four-slot int array.
 */
package com.fenneLin.bookstore;

public final class BufferState {
    /**
     * Starts at zero; nothing here ties it to the buffer length.
     */
    public int count = 0;
    public int[] buffer = new int[4];
}
