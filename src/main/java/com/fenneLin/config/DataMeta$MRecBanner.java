package com.fenneLin.config;

import com.google.gson.annotations.Expose;

public class DataMeta$MRecBanner{
		@Expose
		public long iId;
		@Expose
		public int iAdType;
		@Expose
		public String iName;
		@Expose
		public String iBannerUrl;
		@Expose
		public String iBookCoverUrl;
		@Expose
		public String iAdUrl;
		@Expose
		public String iRecWord;
		@Expose
		public int iSubType;
		@Expose
		public String iRecDesc;
		@Expose
		public int iBookStore;
		@Expose
		public long iOrgId;
	}
