package com.fenneLin.config;

import com.fenneLin.bookstore.BookListItem;

import java.util.List;

public class DataMeta$MBookTopicSet{
		public int iId;
		public String iName;
		public List<BookListItem> iNavilist;
		public int iCurIndex = 0;
	}
