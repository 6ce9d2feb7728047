package com.fenneLin.config;

public class DataMeta$MChannelInfo{
		public String iChannelId;
		public int iWeight;
	}
