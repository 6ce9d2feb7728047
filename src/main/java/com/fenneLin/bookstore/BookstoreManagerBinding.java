package com.fenneLin.bookstore;

/**
 * Tag of a chapter-list page request: the owning BookstoreManager, whether the caller forced a
 * refresh, and the page number (10 chapters a page, from 1).
 */
final class BookstoreManagerBinding {
    final BookstoreManager owner;
    boolean forceRefresh;
    int page;
    BookstoreManagerBinding(BookstoreManager owner, boolean forceRefresh, int page) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.page = page;
    }
}
