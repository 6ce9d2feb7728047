package com.fenneLin.bookstore;

import java.util.List;

/**
 * items starts null until assigned; limit, rank and kind are ints starting at 0.
 */
public final class BookListItem {
    public int kind = 0;
    public String title = null;
    public String subtitle= null;
    public String icon = null;
    public int limit = 0;
    public List<BookMeta.MBookSimpleInfo> items = null;
    public int rank;
}
