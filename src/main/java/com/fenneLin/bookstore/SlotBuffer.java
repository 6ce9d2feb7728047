/*
 * Three int slots, all zero, and current starting at -1, outside 0–2.
 */
package com.fenneLin.bookstore;

public final class SlotBuffer {
    public int[] slots = new int[3];
    public int current = -1;
}
