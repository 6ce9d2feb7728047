/*
 * Gson type token that captures MBookCommentSet for handleCommentList; owner holds the creating
 * requester.
 */
package com.fenneLin.community;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MBookCommentSet;

final class CommentSetToken extends TypeToken<MBookCommentSet> {
    final CommentRequester owner;

    CommentSetToken(CommentRequester requester) {
        owner = requester;
    }
}
