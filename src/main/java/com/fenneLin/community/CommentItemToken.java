/*
 * Gson type token that captures MBookCommentItem for handleCommentItem's parsing; owner holds the
 * creating requester.
 */
package com.fenneLin.community;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MBookCommentItem;

final class CommentItemToken extends TypeToken<MBookCommentItem> {

    final CommentRequester owner;
    CommentItemToken(CommentRequester requester)
    {
        owner = requester;
    }

}
