package com.fenneLin.bookstore;

import java.util.List;

/**
 * An album (reading list): its summary in album lists, with books when its detail was fetched.
 * books starts null rather than empty.
 */
public final class BookSummaryDetail {
    public int id;
    public String name;
    public String remarks;
    public String tags;
    public int count;
    public int collections;
    public String coverUrl;
    public List<BookMeta.MBookSimpleInfo> books = null;
}
