package com.fenneLin.config;

import com.google.gson.annotations.Expose;
import com.fenneLin.bookstore.BookMeta;

import java.util.List;

public class DataMeta$MNavItem{
		public int iResId;
		@Expose
		public String iItemName;
		@Expose
		public int iId;
		@Expose
		public int iParentType;
		@Expose
		public boolean iChecked;
		public List<BookMeta.MBookSimpleInfo> iBookList;
		
		/**
		 * Starts iItemName as "" rather than null.
		 */
		public DataMeta$MNavItem() {
			iBookList = null;
			iItemName = "";
		}
		
		public DataMeta$MNavItem(int aResId, String aHint) {
			this();
			iResId = aResId;
			iItemName = aHint;
		}
		
		/**
		 * Calls super() rather than this(), so the "" default is not applied. A null aItemName
		 * stays null.
		 */
		public DataMeta$MNavItem(int aId, String aItemName, int aParentType) {
			super();
			iId = aId;
			iItemName = aItemName;
			iParentType = aParentType;	
		}
	}
