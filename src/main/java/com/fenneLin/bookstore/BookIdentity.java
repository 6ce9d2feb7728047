package com.fenneLin.bookstore;

/**
 * An id / name / type triple: a ranking type or a category of a list.
 */
public final class BookIdentity {
    public int id;
    public String name;
    public int type;
}
