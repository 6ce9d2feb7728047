/*
 * Gson type token that captures MTopicSet for handleTopicList's posts parsing; owner holds the
 * requester.
 */
package com.fenneLin.community;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicSet;

final class TopicSetOffsetToken extends TypeToken<MTopicSet> {

    final CommentRequester owner;

    TopicSetOffsetToken(CommentRequester inst) {
        owner = inst;
    }
}
