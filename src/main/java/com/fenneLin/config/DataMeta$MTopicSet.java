package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Same shape as MBookCommentSet, but its topics hold MTopicItem.
 */
public class DataMeta$MTopicSet{
		@Expose
		public int count;
		@Expose
		public int offset;
		@Expose
		public int replyCount;
		@Expose
		public List<DataMeta$MTopicItem> topics;
	}
