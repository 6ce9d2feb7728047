/*
 * Pairs its owning CnetBookApi with a boolean and an int.
 */
package com.fenneLin.bookstore;

final class CnetBookApiBinding {
    /**
     * Final, unlike flag and count, which stay writable after construction.
     */
    final CnetBookApi owner;
    boolean flag;
    int count;
    CnetBookApiBinding(CnetBookApi owner, boolean flag, int count) {
        this.owner = owner;
        this.flag = flag;
        this.count = count;
    }
}
