package com.fenneLin.bookstore;

/**
 * payload is an untyped Object, so readers must cast it; other fields start null or 0.
 */
public final class TaggedValue {
    public String key= null;
    public String label= null;
    public int flags = 0;
    public Object payload = null;
}
