package com.fenneLin.config;

import java.io.Serializable;

public class DataMeta$BookPkgItem implements Serializable{
		/**
		 * Keep this value unchanged when editing fields so that instances serialized earlier still
		 * deserialize.
		 */
		private static final long serialVersionUID = 7785186583945573487L;
		public String iCategoryName;
		public String iChannelId;
		public int iNid;
		public int iBookstore;
		public int iPkgId;
		public String iPkgName;
		public String iDesc;
		public int iSubscribed;
		public int iCount;
		public int iPrice;
	}
