/*
 * Gson type token that captures MTopicItem for handleTopicItem; owner holds the creating
 * requester.
 */
package com.fenneLin.community;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicItem;

final class TopicItemToken extends TypeToken<MTopicItem> {

    final CommentRequester owner;
     TopicItemToken(CommentRequester commentrequester)
    {
        owner = commentrequester;
    }
}
