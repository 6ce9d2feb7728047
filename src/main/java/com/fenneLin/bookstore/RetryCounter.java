/*
 * A mutable int box starting at zero, changeable through a shared reference.
 */
package com.fenneLin.bookstore;

public final class RetryCounter {
    public int value = 0;
}
