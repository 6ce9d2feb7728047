package com.fenneLin.config;

public class OnlineParams$PrimeMsg{
		public static final int COMMON_MSG = 0;
		public static final int TEMP_MSG = 1;
		public static final int ADS_MSG = 2;
		public static final int BOOKAD_MSG = 3;
		public static final int WEBVIEW_MSG = 4;
		public static final int INNER_ACTIVITY_MSG = 5;
		/**
		 * Static but not final: an assignment changes it for every later use.
		 */
		public static int KPrimeMsgInternal = 30;
		public static String DEFAULT_MSG = "公告栏板块将及时向您展示各种书友交流、促销限免、热门头条和阅读星内部重要信息，请务必仔细阅读";
		public int msgType = COMMON_MSG;
		/**
		 * Each new instance takes DEFAULT_MSG as it stands when the instance is created.
		 */
		public String msg = DEFAULT_MSG;
		public String url = "";
		public String title = "公告栏";
		public int bookstore = 1;
		
		public int msgType2 = INNER_ACTIVITY_MSG;
		public String title2 = "换换皮肤 换种心情";
		/**
		 * Holds a fully qualified class name, not a web address, matching msgType2 =
		 * INNER_ACTIVITY_MSG.
		 */
		public String url2 = "com.fenneLin.activityComm.ExtraReader";
		
		public boolean isTemp;
		public String tmpTitle;
		public String tmpMsg;
	}
