/*
 * Holds app-wide settings as static fields and fills them from string parameters returned by
 * TaskHub.getOnlineParam, using built-in defaults when a parameter is missing or empty.
 * ParseParamsDelay builds iChannelInfoList and iTaskList, and GetRandomCmccChannelId and
 * IsAppTaskReady read those lists, so their answers depend on it having run. PrepareCmccParams
 * separately builds the register and month-pay tag tables. It merges a versioned cache file,
 * online parameters, bundled assets and inline defaults, then writes the merged object back to the
 * cache. PrimeMsg carries the announcement data, and ParseParamsDelay updates it in place.
 */
package com.fenneLin.config;

import android.content.Context;

import com.fenneLin.application.MyApplication;
import com.fenneLin.background.TaskHub;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OnlineParams {
	/**
	 * A single shared instance that ParseParamsDelay updates field by field, so holders of this
	 * reference see each reload.
	 */
	public static PrimeMsg KPrimeMsg = new PrimeMsg();
	public static String KAdMsg;
	/**
	 * Used only when MyApplication.enableLog is set, and then put in front of
	 * "_batchdowncharptercount"; with the empty default the key looked up is exactly
	 * "_batchdowncharptercount".
	 */
	public static String KChannelKeyPrefix = "";
	public static String KChannelKey = "ibook";
	public static String KRegisterSuccessTag;
	public static String KUnicSmsNumber;
	public static String KCmccSmsNumber;
	public static String KCnetSmsNumber;
	public static int KMaxUpdateCountPDay = 2;

	public static String iQaqq;
	public static String iQaqqOnline;
	public static String iOnlineTel;
	public static String iXunfeiApkUrl;
	public static String iSuperPinCode = "";
	/**
	 * Null until ParseParamsDelay parses the task JSON, and set back to null if that JSON is
	 * malformed; each map holds type, name, desc and url.
	 */
	public static List<Map<String, Object>> iTaskList = null;
	/**
	 * Same map shape as iTaskList plus an int "stick", which is 0 when the JSON omits it.
	 */
	public static List<Map<String, Object>> iReadRecList = null;
	/**
	 * Filled by ParseParamsDelay and never left empty once that method finishes; each entry's
	 * iWeight is its share in GetRandomCmccChannelId.
	 */
	public static List<DataMeta.MChannelInfo> iChannelInfoList = null;
	public static List<String> iBookStoreTitleList = null;
	public static List<String> iBookVaneTitleList = null;
	public static String iWxShareMsg;
	public static int iBatchDownDelay;
	public static int iBatchDownTipCount = 10;
	public static int iBatchDownCharpterCount = 2;
	public static int iBatchDownCharpterCountTmp = 20;
	public static boolean iUmengErrReport = false;
	public static boolean iFreeSearchBar = false;
	public static int iLimitFreePageCount = 10000;
	public static JsonArray iRecAppsInfoArray = null;
	public static List<String> iPrivilegeChannelKeys = null;
	public static String iPrivilegeMsg = "";
	public static boolean iBgBatchDownPayTip = true;
	public static boolean iShowSmsRegForNoCmcc = false;
	public static boolean iDownSmallCover = true;
	public static int iForceBooksNumber;
	public static int iWelfareBooksNumber;
	public static int iBannerShowIndex;
	public static int iCheckBookUpdateInternal = 60;
	public static boolean iEnableOpenSearch = true;
	public static boolean iAlleniaSplitDataLocalUrl;
	public static JsonObject iCmccExchageJsObj;

	/**
	 * Picks a channel id at random with probability weighted by iWeight, by drawing a number below
	 * the weight total and walking the cumulative sums until the draw is reached.
	 */
	public static String GetRandomCmccChannelId() {
		try {
			int iWeightTotal = 0;
			for (DataMeta.MChannelInfo channelInfo : iChannelInfoList) {
				iWeightTotal += channelInfo.iWeight;
			}
			// With a null list or a zero weight total this throws, and the catch below makes the
			// method return the fixed fallback id.
			int iRandom = new Random().nextInt(iWeightTotal);
			int iWeight = 0;
			for (DataMeta.MChannelInfo channelInfo : iChannelInfoList) {
				iWeight += channelInfo.iWeight;
				// Example: weights 30 and 70 give a total of 100 and a draw of 0..99; draws 0..30
				// pass at the first sum (30), and 31..99 reach the second sum (100).
				if (iRandom <= iWeight) {
					return channelInfo.iChannelId;
				}
			}
		} catch (Exception e) {
		}
		return "M2040009";
	}
	
	/**
	 * Reports whether the parsed task list holds at least one entry of type 2, the same test
	 * ParseParamsDelay uses to set bAppTaskReady.
	 */
	public static boolean IsAppTaskReady() {
		if (iTaskList != null) {
			for (int i = 0, size = iTaskList.size(); i < size; i++) {
				// The cast relies on ParseParamsDelay having stored "type" as a boxed Integer.
				int iType = ((Integer) iTaskList.get(i).get("type")).intValue();
				if (iType == 2) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Re-reads every online parameter. A non-empty value replaces the field, and otherwise the
	 * field is reset to its default, so calling it again also drops values whose parameter has
	 * since been removed.
	 */
	public static void ParseParamsDelay(Context context, int param) {
		String sValue = TaskHub.getOnlineParam("msg");
		if (sValue != null && sValue.length() > 0) {
			KAdMsg = sValue;
		} else {
			KAdMsg = "精品原创频道上线，高品质在线阅读体验";
		}
		// The announcement is reloaded only when param is 0. msgtype, msg and url are required, so
		// a missing one throws into the catch; the fields assigned before that point keep their
		// new values and the rest keep their old ones.
		if (param == 0) {
			sValue = TaskHub.getOnlineParam("json_primemsg");
			if (sValue != null && sValue.length() > 0) {
				try {
					JsonObject jsMsgObj = new JsonObject(sValue);
					KPrimeMsg.msgType = jsMsgObj.getInt("msgtype");
					KPrimeMsg.msg = jsMsgObj.getString("msg");
					KPrimeMsg.url = jsMsgObj.getString("url");
					KPrimeMsg.title = jsMsgObj.optString("title", "公告栏");
					KPrimeMsg.bookstore = jsMsgObj.optInt("bookstore", 1);
					KPrimeMsg.msgType2 = jsMsgObj.optInt("msgtype_2", 5);
					KPrimeMsg.title2 = jsMsgObj.optString("title_2", "换换皮肤 换种心情");
					KPrimeMsg.url2 = jsMsgObj.optString("url_2", "com.fenneLin.activityComm.ExtraReader");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The search-bar flag can only be turned on when Config has an "inner_version" key. In
		// that case it defaults to true, and otherwise it is always false.
		if (Config.ContainKey("inner_version")) {
			sValue = TaskHub.getOnlineParam("freesearchbar");
			if (sValue != null && sValue.length() > 0) {
				iFreeSearchBar = Boolean.parseBoolean(sValue);
			} else {
				iFreeSearchBar = true;
			}
		} else {
			iFreeSearchBar = false;
		}
		// With logging enabled the count comes from a key built from KChannelKeyPrefix instead of
		// the shared key.
		if (MyApplication.enableLog) {
			sValue = TaskHub.getOnlineParam(KChannelKeyPrefix + "_batchdowncharptercount");
		} else {
			sValue = TaskHub.getOnlineParam("batchdowncharptercount");
		}
		if (sValue != null && sValue.length() > 0) {
			iBatchDownCharpterCount = Integer.parseInt(sValue);
		} else {
			iBatchDownCharpterCount = 2;
		}
		sValue = TaskHub.getOnlineParam("batchdowncharptercount_tmp");
		if (sValue != null && sValue.length() > 0) {
			iBatchDownCharpterCountTmp = Integer.parseInt(sValue);
		} else {
			iBatchDownCharpterCountTmp = 20;
		}
		sValue = TaskHub.getOnlineParam("batchdowntipcount");
		if (sValue != null && sValue.length() > 0) {
			iBatchDownTipCount = Integer.parseInt(sValue);
		} else {
			iBatchDownTipCount = 10;
		}
		sValue = TaskHub.getOnlineParam("limit_freepage_count");
		if (sValue != null && sValue.length() > 0) {
			iLimitFreePageCount = Integer.parseInt(sValue);
		} else {
			iLimitFreePageCount = 10000;
		}
		sValue = TaskHub.getOnlineParam("umeng_errreport");
		if (sValue != null && sValue.length() > 0) {
			iUmengErrReport = Boolean.parseBoolean(sValue);
		} else {
			iUmengErrReport = false;
		}
		sValue = TaskHub.getOnlineParam("qq");
		if (sValue != null && sValue.length() > 0) {
			iQaqq = sValue;
		} else {
			iQaqq = "100000001";
		}
		sValue = TaskHub.getOnlineParam("onlineqq");
		if (sValue != null && sValue.length() > 0) {
			iQaqqOnline = sValue;
		} else {
			iQaqqOnline = "100000002";
		}
		sValue = TaskHub.getOnlineParam("onlinetel");
		if (sValue != null && sValue.length() > 0) {
			iOnlineTel = sValue;
		} else {
			iOnlineTel = "0000-00000000";
		}
		sValue = TaskHub.getOnlineParam("sndaapk_url");
		// Only an http or https value replaces MyApplication.downloadUrl; anything else leaves the
		// current download URL in place, with no default assigned.
		if (sValue != null && (sValue.startsWith("http://") || sValue.startsWith("https://"))) {
			MyApplication.downloadUrl = sValue;
		}
		sValue = TaskHub.getOnlineParam("xunfeiapk_url");
		if (sValue != null && (sValue.startsWith("http://") || sValue.startsWith("https://"))) {
			iXunfeiApkUrl = sValue;
		} else {
			iXunfeiApkUrl = "http://iau.voicecloud.cn/s";
		}
		sValue = TaskHub.getOnlineParam("superpincode");
		if (sValue != null && sValue.length() > 0) {
			iSuperPinCode = sValue;
		} else {
			iSuperPinCode = "SUPER_PIN_CODE_PLACEHOLDER";
		}
		// Set while parsing the task list and read while parsing the read-recommend list, so the
		// task list must be parsed first.
		boolean bAppTaskReady = false;
		sValue = TaskHub.getOnlineParam("taskjsonstr");
		if (sValue == null || sValue.length() <= 0) {
			sValue = "[{\"type\":1, \"name\":\"任务\", \"desc\":\"爱阅读，勤分享，好书免费看\", \"url\":\"com.fenneLin.activityComm.TaskReadWebView\"}]";
		}
		try {
			JsonArray jsTaskArrayObj = new JsonArray(sValue);
			int totalCount = jsTaskArrayObj.length();
			// An empty array leaves iTaskList holding whatever an earlier call built.
			if (totalCount > 0) {
				iTaskList = new ArrayList<Map<String,Object>>(totalCount);
				for (int i = 0; i < totalCount; i++) {
					Map<String, Object> mTaskItem = new HashMap<String, Object>();
					JsonObject jsObj = jsTaskArrayObj.getJsonObject(i);
					int iType = jsObj.getInt("type");
					if (iType == 2) {
						bAppTaskReady = true;
					}
					mTaskItem.put("type", iType);
					mTaskItem.put("name", jsObj.getString("name"));
					mTaskItem.put("desc", jsObj.optString("desc"));
					mTaskItem.put("url", jsObj.getString("url"));
					iTaskList.add(mTaskItem);
				}
			}
		} catch (JsonException e1) {
			// getInt and getString throw for a missing type, name or url, so one bad element
			// discards the whole list, not just that element.
			iTaskList = null;
		}
		sValue = TaskHub.getOnlineParam("readrecjsonstr");
		if (sValue == null || sValue.length() <= 0) {
			sValue = "[{\"type\":2, \"name\":\"每日签到\", \"desc\":\"爱阅读，勤分享，好书免费看\", \"url\":\"com.fenneLin.activityComm.TaskReadWebView\"},{\"type\":2, \"name\":\"为我推荐\", \"desc\":\"下应用，赚积分，看书不求人\", \"url\":\"com.fenneLin.activityComm.RecommendForMe\"},{\"type\":2"
					+ ", \"name\":\"今日限免\", \"desc\":\"下应用，赚积分，看书不求人\""
					+ ", \"url\":\"com.fenneLin.activityComm.Cmcc_BsDiscount\"},{\"type\":2"
					+ ", \"name\":\"包月畅读\", \"stick\":0, \"desc\":\"下应用，赚积分，看书不求人\", \"url\":\"com.fenneLin.activityComm.Activity_MonthPay\"}]";
		}
		try {
			JsonArray jsReadRecArrayObj = new JsonArray(sValue);
			int totalCount = jsReadRecArrayObj.length();
			if (totalCount > 0) {
				iReadRecList = new ArrayList<Map<String,Object>>(totalCount);
				for (int i = 0; i < totalCount; i++) {
					JsonObject jsObj = jsReadRecArrayObj.getJsonObject(i);
					int iType = jsObj.getInt("type");
					// Type 3 entries are dropped unless the task list had a type 2 entry; the
					// built-in default list uses only type 2, so none of its entries are dropped.
					if (iType == 3 && !bAppTaskReady) {
						continue;
					}
					Map<String, Object> mTaskItem = new HashMap<String, Object>();
					mTaskItem.put("type", iType);
					mTaskItem.put("name", jsObj.getString("name"));
					mTaskItem.put("desc", jsObj.optString("desc"));
					mTaskItem.put("url", jsObj.getString("url"));
					mTaskItem.put("stick", jsObj.optInt("stick"));
					iReadRecList.add(mTaskItem);
				}
			}
		} catch (JsonException e1) {
			iReadRecList = null;
		}
		sValue = TaskHub.getOnlineParam("channelinfo");
		if (sValue != null && sValue.length() > 0) {
			try {
				JsonArray jsArray = new JsonArray(sValue);
				for (int i = 0, size = jsArray.length(); i < size; i++) {
					JsonObject jsObj2 = jsArray.getJsonObject(i);
					DataMeta.MChannelInfo channelInfo = new DataMeta.MChannelInfo();
					channelInfo.iChannelId = jsObj2.optString("channelid", "M2040009");
					channelInfo.iWeight = jsObj2.optInt("weight", 30);
					// The list is allocated at the first element, so an empty array keeps the
					// previous list, and an exception part-way keeps the entries added so far.
					if (i == 0) {
						iChannelInfoList = new ArrayList<DataMeta.MChannelInfo>(size);
					}
					iChannelInfoList.add(channelInfo);
				}
			} catch (Exception e) {
			}
		}
		// Fallback weights are 100, 0 and 0, so the total is 100 and every draw of 0..99 passes at
		// the first sum; GetRandomCmccChannelId then always returns the first id.
		if (iChannelInfoList == null || iChannelInfoList.size() <= 0) {
			iChannelInfoList = new ArrayList<DataMeta.MChannelInfo>();
			DataMeta.MChannelInfo channelInfo = new DataMeta.MChannelInfo();
			channelInfo.iChannelId = "M2040009";
			channelInfo.iWeight = 100;
			iChannelInfoList.add(channelInfo);
			channelInfo = new DataMeta.MChannelInfo();
			channelInfo.iChannelId = "M3540011";
			channelInfo.iWeight = 0;
			iChannelInfoList.add(channelInfo);
			channelInfo = new DataMeta.MChannelInfo();
			channelInfo.iChannelId = "M3570022";
			channelInfo.iWeight = 0;
			iChannelInfoList.add(channelInfo);
		}
		sValue = TaskHub.getOnlineParam("bookstoretitle");
		if (sValue != null && sValue.length() > 0) {
			try {
				JsonArray jsArray = new JsonArray(sValue);
				for (int i = 0, size = jsArray.length(); i < size; i++) {
					String sTitle = jsArray.getString(i);
					// Same pattern as the channel list: created on the first title, so an empty or
					// unparsable array falls through to the defaults below when no list exists
					// yet.
					if (i == 0) {
						iBookStoreTitleList = new ArrayList<String>();
					}
					iBookStoreTitleList.add(sTitle);
				}
			} catch (Exception e) {
			}
		}
		if (iBookStoreTitleList == null || iBookStoreTitleList.size() <= 0) {
			iBookStoreTitleList = new ArrayList<String>();
			iBookStoreTitleList.add("书友互助　兴趣阅读");
			iBookStoreTitleList.add("做任务 赚积分 免费看好书");
			iBookStoreTitleList.add("写书评 勤分享 做阅读达人");
		}
		sValue = TaskHub.getOnlineParam("bookvanetitle");
		if (sValue != null && sValue.length() > 0) {
			try {
				JsonArray jsArray = new JsonArray(sValue);
				for (int i = 0, size = jsArray.length(); i < size; i++) {
					String sTitle = jsArray.getString(i);
					if (i == 0) {
						iBookVaneTitleList = new ArrayList<String>();
					}
					iBookVaneTitleList.add(sTitle);
				}
			} catch (Exception e) {
			}
		}
		if (iBookVaneTitleList == null || iBookVaneTitleList.size() <= 0) {
			iBookVaneTitleList = new ArrayList<String>();
			iBookVaneTitleList.add("阅读风向　把握流行");
			iBookVaneTitleList.add("做任务 赚积分 免费看好书");
			iBookVaneTitleList.add("全网精品 尽在阅读风向标");
		}
		sValue = TaskHub.getOnlineParam("json_recapp");
		if (sValue != null && sValue.length() > 0) {
			try {
				// A parse failure or a missing parameter leaves iRecAppsInfoArray at its previous
				// value, which is null on the first run.
				iRecAppsInfoArray = new JsonArray(sValue);
			} catch (Exception e) {}
		}
		sValue = TaskHub.getOnlineParam("primemsg_internal");
		if (sValue != null && sValue.length() > 0) {
			// This interval is a static on the nested PrimeMsg class, so it applies to every
			// PrimeMsg and not only KPrimeMsg.
			PrimeMsg.KPrimeMsgInternal = Integer.parseInt(sValue);
		} else {
			PrimeMsg.KPrimeMsgInternal = 30;
		}
		sValue = TaskHub.getOnlineParam("wx_share_msg");
		if (sValue != null && sValue.length() > 0) {
			iWxShareMsg = sValue;
		} else {
			iWxShareMsg = "【听书、学习、看小说，海量精彩内容尽在阅读星！http://www.reader.example】";
		}
		sValue = TaskHub.getOnlineParam("batchdowndelay");
		if (sValue != null && sValue.length() > 0) {
			iBatchDownDelay = Integer.parseInt(sValue);
		} else {
			iBatchDownDelay = 500;
		}
		sValue = TaskHub.getOnlineParam("privilegechannels");
		if (sValue != null && sValue.length() > 0) {
			try {
				JsonObject jsPrivObj = new JsonObject(sValue);
				iPrivilegeMsg = jsPrivObj.optString("msg", "");
				JsonArray arrayObj = jsPrivObj.optJsonArray("channels");
				// When "channels" is absent or empty, iPrivilegeMsg is still updated but
				// iPrivilegeChannelKeys keeps its previous value.
				if (arrayObj != null && arrayObj.length() > 0) {
					iPrivilegeChannelKeys = new ArrayList<String>();
					for (int i = 0; i < arrayObj.length(); i++) {
						// Non-string entries become empty strings, so the key list always has one
						// entry per array slot.
						String channelkey = arrayObj.optString(i, "");
						iPrivilegeChannelKeys.add(channelkey);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iPrivilegeChannelKeys = null;
			}
		} else {
			iPrivilegeChannelKeys = null;
		}
		
		sValue = TaskHub.getOnlineParam("unicsmsnumber");
		if (sValue != null && sValue.length() > 0) {
			KUnicSmsNumber = sValue;
		} else {
			KUnicSmsNumber = "106554814018";
		}
		sValue = TaskHub.getOnlineParam("cmccsmsnumber");
		if (sValue != null && sValue.length() > 0) {
			KCmccSmsNumber = sValue;
		} else {
			KCmccSmsNumber = "106580808";
		}
		sValue = TaskHub.getOnlineParam("cnetsmsnumber");
		if (sValue != null && sValue.length() > 0) {
			KCnetSmsNumber = sValue;
		} else {
			KCnetSmsNumber = "10690195808";
		}
		sValue = TaskHub.getOnlineParam("bgbatchdownpaytip");
		if (sValue != null && sValue.length() > 0) {
			iBgBatchDownPayTip = Boolean.parseBoolean(sValue);
		} else {
			iBgBatchDownPayTip = true;
		}
		sValue = TaskHub.getOnlineParam("nocmcc_smsreg_enable");
		if (sValue != null && sValue.length() > 0) {
			iShowSmsRegForNoCmcc = Boolean.parseBoolean(sValue);
		} else {
			iShowSmsRegForNoCmcc = false;
		}
		sValue = TaskHub.getOnlineParam("downsmallcover");
		if (sValue != null && sValue.length() > 0) {
			iDownSmallCover = Boolean.parseBoolean(sValue);
		} else {
			iDownSmallCover = true;
		}
		sValue = TaskHub.getOnlineParam("internalversion");
		// Unlike the other flags, MyApplication.initialized is left untouched when this parameter
		// is missing.
		if (sValue != null && sValue.length() > 0) {
			MyApplication.initialized = Boolean.parseBoolean(sValue);
		}
		sValue = TaskHub.getOnlineParam("updatecountpday");
		if (sValue != null && sValue.length() > 0) {
			KMaxUpdateCountPDay = Integer.parseInt(sValue);
		} else {
			KMaxUpdateCountPDay = 2;
		}
		sValue = TaskHub.getOnlineParam("forcebooksnumber");
		if (sValue != null && sValue.length() > 0) {
			iForceBooksNumber = Integer.parseInt(sValue);
		} else {
			iForceBooksNumber = 11;
		}
		sValue = TaskHub.getOnlineParam("welfarebooksnumber");
		if (sValue != null && sValue.length() > 0) {
			iWelfareBooksNumber = Integer.parseInt(sValue);
		} else {
			iWelfareBooksNumber = 24;
		}
		sValue = TaskHub.getOnlineParam("bannershowindex");
		if (sValue != null && sValue.length() > 0) {
			iBannerShowIndex = Integer.parseInt(sValue);
		} else {
			iBannerShowIndex = 0;
		}
		sValue = TaskHub.getOnlineParam("checkbookupdateinternal");
		if (sValue != null && sValue.length() > 0) {
			iCheckBookUpdateInternal = Integer.parseInt(sValue);
		} else {
			iCheckBookUpdateInternal = 60;
		}
		sValue = TaskHub.getOnlineParam("enableopensearch");
		if (sValue != null && sValue.length() > 0) {
			iEnableOpenSearch = Boolean.parseBoolean(sValue);
		} else {
			iEnableOpenSearch = true;
		}
		sValue = TaskHub.getOnlineParam("haicisplitdatalocalurl");
		if (sValue != null && sValue.length() > 0) {
			iAlleniaSplitDataLocalUrl = Boolean.parseBoolean(sValue);
		} else {
			iAlleniaSplitDataLocalUrl = false;
		}
		sValue = TaskHub.getOnlineParam("cmccexchange");
		// The default is an object keyed by "5", "2" and "1", each holding a prestr and an smsto
		// string. If parsing fails, iCmccExchageJsObj keeps its earlier value.
		if (sValue == null || sValue.length() <= 0) {
			sValue = "{\"5\": {" +
			"\"prestr\": \"QDDD\"," +
			"\"smsto\": \"10658080\"" +
			"},\"2\": {" +
			"\"prestr\": \"QDDC\"," +
			"\"smsto\": \"10658080\"" +
			"},\"1\": {" +
			"\"prestr\": \"QDDB\"," +
			"\"smsto\": \"10658080\"}}";
		}
		try {
			iCmccExchageJsObj = new JsonObject(sValue);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These tables are filled only by PrepareCmccParams and stay null until it completes its
	 * parse.
	 */
	public static String[] KPrepareRegisterKeyItems = null;
	public static String[] KRegisterPostItems = null;
	public static String[] KRefreshVcodePostItems = null;
	public static String[] KMonthPayOrderKeyItems = null;
	public static String[] KMonthPayOrderResultTag = null;
	/**
	 * Builds the register and month-pay tag tables. param 1 loads them only if they are not loaded
	 * yet, param 2 reloads when the online parser_ver is newer than the cached version, and any
	 * other value behaves like param 1 at the version gate.
	 */
	public static void PrepareCmccParams(Context context, int param) {
		if (param != 1 || KPrepareRegisterKeyItems == null) {
			String sJsonStr = TaskHub.getOnlineParam("parser_ver");
			int iSourceVer = 0;
			// A literal "null" string is treated the same as a missing version, giving 0.
			if (sJsonStr != null && sJsonStr.length() > 0 && !sJsonStr.equalsIgnoreCase("null")) {
				iSourceVer = Integer.parseInt(sJsonStr);
			}
			JsonObject tmpJsObj = null;
			int iLocalVer = 0;
			// A cache file that exists but does not parse ends the method without loading
			// anything, so the tables stay as they were.
			sJsonStr = Config.ReadText(MyApplication.getInstance(), "cmcc_params.json");
			if (sJsonStr != null) {
				try {
					tmpJsObj = new JsonObject(sJsonStr);
				} catch (Exception e) {
					return;
				}
			} else {
				tmpJsObj = new JsonObject();
			}
			iLocalVer = tmpJsObj.optInt("version", 0);
			// Example: param 2 with parser_ver 25 and cached version 22 continues. The same call
			// with parser_ver 22 returns, even if the tables were never loaded.
			if ((param == 2 ? iSourceVer > iLocalVer : KPrepareRegisterKeyItems == null) == false) {
				return;
			}
			// Cached parameters older than version 20 are discarded and rebuilt from the defaults.
			if (20 > iLocalVer) {
				// Starting from an empty object makes every lookup below miss, so assets and
				// inline defaults fill all four keys and the result is saved as version 20.
				tmpJsObj = new JsonObject();
				iSourceVer = 20;
			} else if (iSourceVer > iLocalVer) {
				try {
					// If parser_core does not parse, the cached object is kept, but it is still
					// saved below under the newer iSourceVer.
					sJsonStr = TaskHub.getOnlineParam("parser_core");
					tmpJsObj = new JsonObject(sJsonStr);
				} catch (JsonException e1) {
					e1.printStackTrace();
				}
			}
			boolean bNeedSave = true;
			try {
				// Each key missing from the object is filled from a bundled asset or an inline
				// default, and any such fill clears bNeedSave, which forces the save below.
				String sTmp = tmpJsObj.optString("prepareregister_key", null);
				if (sTmp == null) {
					bNeedSave = false;
					InputStream is = MyApplication.getInstance().getAssets().open("prepareregister_tag.json");
					byte[] btTmp = new byte[is.available()];
					while (is.read(btTmp) != -1) {};
					is.close();
					sTmp = new String(btTmp);
				}
				String sRegisterTag = tmpJsObj.optString("registerinfo_key", null);
				if (sRegisterTag == null) {
					bNeedSave = false;
					InputStream is = MyApplication.getInstance().getAssets().open("registerinfo_tag.json");
					byte[] btTmp = new byte[is.available()];
					while (is.read(btTmp) != -1) {};
					is.close();
					sRegisterTag = new String(btTmp);
				}
				String sMonthPayOrderTag = tmpJsObj.optString("monthpayorder_key", null);
				if (sMonthPayOrderTag == null) {
					bNeedSave = false;
					sMonthPayOrderTag = "orderurl\n" +
					"b:资费\n" +
					"b:href=\"\n" +
					"e:\"\n" +
					"\n" +
					"end";
				}
				String sOrderResultTag = tmpJsObj.optString("monthpayorderresult_tag", null);
				if (sOrderResultTag == null) {
					bNeedSave = false;
					sOrderResultTag = "{\"ordersuccess\": \"您已订购\"," +
							"\"chargetag\":\"书券充值\"," +
							"\"cancelordersuccess\":\"包月已成功取消\"}";
				}
				// Writes the cache when any key came from a default or the online version is
				// newer, so the next call finds all four keys and a current version.
				if (bNeedSave == false || iSourceVer > iLocalVer) {
					tmpJsObj.put("version", iSourceVer);
					tmpJsObj.put("prepareregister_key", (Object) sTmp);
					tmpJsObj.put("registerinfo_key", (Object) sRegisterTag);
					tmpJsObj.put("monthpayorder_key", (Object) sMonthPayOrderTag);
					tmpJsObj.put("monthpayorderresult_tag", (Object) sOrderResultTag);
					Config.WriteText(MyApplication.getInstance(), "cmcc_params.json", tmpJsObj.toString());
				}
				// Each newline-separated line becomes one item; the built-in month-pay default
				// below yields six items, one of them empty.
				KPrepareRegisterKeyItems = sTmp.split("\n");
				JsonObject tmpJsObj2;
				try {
					tmpJsObj2 = new JsonObject(sRegisterTag);
					KRegisterSuccessTag = tmpJsObj2.optString("registersuccess_key", "注册成功");
					// register_post_key must hold at least 6 entries and refresh_vcode_post_key at
					// least 2. A shorter array throws into the silent catch and leaves the array
					// allocated but partly filled.
					KRegisterPostItems = new String[6];
					JsonArray arrayObj = tmpJsObj2.getJsonArray("register_post_key");
					for (int i = 0; i < 6; i++) {
						KRegisterPostItems[i] = arrayObj.getString(i);
					}
					KRefreshVcodePostItems = new String[2];
					arrayObj = tmpJsObj2.getJsonArray("refresh_vcode_post_key");
					for (int i = 0; i < 2; i++) {
						KRefreshVcodePostItems[i] = arrayObj.getString(i);
					}
				} catch (Exception e1) {
				}
				// Split outside the preceding try, so a bad register tag does not stop the
				// month-pay items from loading.
				KMonthPayOrderKeyItems = sMonthPayOrderTag.split("\n");
				try {
					tmpJsObj2 = new JsonObject(sOrderResultTag);
					// Index order is fixed: 0 is the order-success text, 1 the charge tag and 2
					// the cancel-success text, each with its own fallback.
					KMonthPayOrderResultTag = new String[3];
					KMonthPayOrderResultTag[0] = tmpJsObj2.optString("ordersuccess", "您已订购");
					KMonthPayOrderResultTag[1] = tmpJsObj2.optString("chargetag", "书券充值");
					KMonthPayOrderResultTag[2] = tmpJsObj2.optString("cancelordersuccess", "包月已成功取消");
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Holds one announcement plus a second entry (msgType2, title2, url2). Its defaults match the
	 * opt defaults ParseParamsDelay uses, so an unset instance and one parsed from JSON missing
	 * those keys hold the same values.
	 */
	public static class PrimeMsg{
		public static final int COMMON_MSG = 0;
		public static final int TEMP_MSG = 1;
		public static final int ADS_MSG = 2;
		public static final int BOOKAD_MSG = 3;
		public static final int WEBVIEW_MSG = 4;
		public static final int INNER_ACTIVITY_MSG = 5;
		/**
		 * Reset by every ParseParamsDelay call from "primemsg_internal", falling back to 30.
		 */
		public static int KPrimeMsgInternal = 30;
		public static String DEFAULT_MSG = "公告栏板块将及时向您展示各种书友交流、促销限免、热门头条和阅读星内部重要信息，请务必仔细阅读";
		public int msgType = COMMON_MSG;
		public String msg = DEFAULT_MSG;
		public String url = "";
		public String title = "公告栏";
		public int bookstore = 1;
		
		public int msgType2 = INNER_ACTIVITY_MSG;
		public String title2 = "换换皮肤 换种心情";
		public String url2 = "com.fenneLin.activityComm.ExtraReader";
		
		public boolean isTemp;
		public String tmpTitle;
		public String tmpMsg;
	}
}
