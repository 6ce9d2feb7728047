package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$MBookCommentItem implements Serializable{
		private static final long serialVersionUID = 8087396405286407550L;
		@Expose
		public int id;
		@Expose
		public long userId;
		@Expose
		public String username;
		@Expose
		public long bid;
		@Expose
		public int bookstore;
		@Expose
		public String bookName;
		@Expose
		public String coverUrl;
		@Expose
		public String bigCoverUrl;
		@Expose
		public int categoryId;
		@Expose
		public String categoryName;
		@Expose
		public String portrait;
		@Expose
		public String contents;
		@Expose
		public String title;
		@Expose
		public float score;
		@Expose
		public int useful;
		@Expose
		public int useless;
		@Expose
		public long createTime;
		@Expose
		public int replyId;
		@Expose
		public int replyCount;
		@Expose
		public int hasNewReply;
	}
