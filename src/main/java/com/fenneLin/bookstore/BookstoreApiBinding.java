package com.fenneLin.bookstore;

/**
 * Pairs a fixed BookstoreApi owner with a mutable flag and count.
 */
final class BookstoreApiBinding {
    final BookstoreApi owner;
    boolean flag;
    int count;
    BookstoreApiBinding(BookstoreApi owner, boolean flag, int count) {
        this.owner = owner;
        this.flag = flag;
        this.count = count;
    }
}
