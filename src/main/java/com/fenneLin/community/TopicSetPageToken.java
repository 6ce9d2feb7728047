/*
 * Gson type token that captures MTopicSet for handleTopicSet's list parsing; owner holds the
 * requester.
 */
package com.fenneLin.community;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicSet;

final class TopicSetPageToken extends TypeToken<MTopicSet> {
    final CommentRequester owner;

    TopicSetPageToken(CommentRequester requester) {
        owner = requester;
    }
}
