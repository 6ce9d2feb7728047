package com.fenneLin.bookstore;

import java.util.List;

/**
 * A named group of books from the curation server: a recommendation group, a navigation part or
 * an activity. books stays null when the group came without books.
 */
public final class BookListItem {
    public int id;
    public String name;
    public int style;
    public String description;
    public int count;
    public String oriPub;
    public List<BookMeta.MBookSimpleInfo> books = null;
}
