package com.fenneLin.bookstore;

/**
 * Tag of an open-store chapter-list page request: the owning BookstoreApi, whether the caller
 * shows a loading dialog, and the page number (10 chapters a page, from 1).
 */
final class BookstoreApiBinding {
    final BookstoreApi owner;
    boolean showLoading;
    int page;
    BookstoreApiBinding(BookstoreApi owner, boolean showLoading, int page) {
        this.owner = owner;
        this.showLoading = showLoading;
        this.page = page;
    }
}
