package com.fenneLin.bookstore;

/**
 * Pairs a fixed BookstoreManager owner with a mutable flag and count.
 */
final class BookstoreManagerBinding {
    final BookstoreManager owner;
    boolean flag;
    int count;
    BookstoreManagerBinding(BookstoreManager owner, boolean flag, int count) {
        this.owner = owner;
        this.flag = flag;
        this.count = count;
    }
}
