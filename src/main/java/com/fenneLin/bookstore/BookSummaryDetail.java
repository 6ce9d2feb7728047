package com.fenneLin.bookstore;

import java.util.List;

/**
 * books starts null rather than empty; total and bookCount are separate ints, both 0.
 */
public final class BookSummaryDetail {
    public int code = 0;
    public String name= null;
    public String author= null;
    public String cover= null;
    public String intro= null;
    public List<BookMeta.MBookSimpleInfo> books = null;
    public int total;
    public int bookCount;
}
