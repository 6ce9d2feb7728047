package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$MTopicItem implements Serializable{
		/**
		 * Keep this unchanged across field edits so earlier serialized items still load.
		 */
		private static final long serialVersionUID = 1517445718510765842L;
		@Expose
		public long userId;
		@Expose
		public int id;
		@Expose
		public String username;
		@Expose
		public String title;
		@Expose
		public String contents;
		@Expose
		public String portrait;
		@Expose
		public int replyCount;
		@Expose
		public int replyId;
		@Expose
		public int hasNewReply;
		@Expose
		public long createTime;
	}
