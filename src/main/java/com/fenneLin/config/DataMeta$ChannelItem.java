package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$ChannelItem implements Serializable{
		private static final long serialVersionUID = -6465237897027410019L;
		@Expose
		public int iGroupId;
		@Expose
		public int iId;
		@Expose
		public String iName;
		/**
		 * Gson uses this no-arg constructor when one exists.
		 */
		public DataMeta$ChannelItem() {}
		public DataMeta$ChannelItem(int groupId, int id, String name) {
			iGroupId = groupId;
			iId = id;
			iName = name;
		}
	}
