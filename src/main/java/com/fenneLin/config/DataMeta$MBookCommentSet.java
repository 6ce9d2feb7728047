package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DataMeta$MBookCommentSet{
		@Expose
		public int count;
		@Expose
		public int offset;
		@Expose
		public int replyCount;
		/**
		 * Gson leaves this null when the JSON has no "topics", so check before iterating.
		 */
		@Expose
		public List<DataMeta$MBookCommentItem> topics;
	}
