package com.fenneLin.bookstore;

/**
 * A hot search keyword.
 */
public final class TaggedValue {
    public String keyword;
    /** The book a search-history entry stands for, or null for a plain keyword. */
    public Object payload;
}
