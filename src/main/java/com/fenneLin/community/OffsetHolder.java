/*
 * Mutable paging offset for one topic-list type, starting at zero.
 */
package com.fenneLin.community;

public final class OffsetHolder {
    public int offset;

    final CommentRequester owner;

    public OffsetHolder(CommentRequester commentrequester) {
        owner = commentrequester;
        offset = 0;
    }
}
