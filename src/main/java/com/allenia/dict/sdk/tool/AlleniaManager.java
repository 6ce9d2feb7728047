/*
 * Holds the app credentials and a device id, opens one of two lookup screens for a search key, and
 * finds the word around a character offset. The device id is read from PrefsUtil and is generated
 * and stored only if no value is found there. Word finding has two routes. querySplitWord hands
 * the text to another app's content provider and parses the returned Uri. splitWord works locally:
 * it widens runs of letters and digits itself and sends Chinese characters to TaskOwner's
 * dictionary, then ranks the hits with WeightComparator.
 */
package com.allenia.dict.sdk.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.allenia.dict.sdk.view.AlleniaPopActivity;
import com.allenia.dict.sdk.view.AlleniaSdkBActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlleniaManager {

	/** 设置sdk的启动方式 */
	public static int popStyle = 1;
	public static final boolean DEBUG_LOG = false;
	public static final boolean DEBUG_NET = false;
	public static final boolean DEBUG_SPLIT = false;
	public static final boolean DEBUG_DB = false;
	private static final String TAG = "AlleniaManager";

	/** 获取切词url */
	public static String getAlleniaSplitUrl() {
		return "http://3g.wordsite.example/d/get.php?type=allenia_split";
	}

	/**
	 * One shared instance, created lazily and never cleared here.
	 */
	private static AlleniaManager instance = null;
	private String appId = null;
	private String appSecret = null;
	private String deviceId = null;
	private String subId = null;
	private boolean hideInput = false;
	private boolean hideMoreDictionary = false;

	/**
	 * Returns null for a null context or empty credentials, even when an instance already exists.
	 * Otherwise the first valid call fixes appId and appSecret, and later calls get that same
	 * instance whatever credentials they pass.
	 */
	public static AlleniaManager getInstance(Context context, String appSecret,
			String appId) {
		if(context == null || CommonUtil.isEmpty(appSecret)
				|| CommonUtil.isEmpty(appId)) {
			return null;
		}
		if(instance == null) {
			instance = new AlleniaManager(context, appSecret, appId);
		}
		return instance;
	}

	/**
	 * The stored device id is reused when present, so it stays the same across launches.
	 */
	private AlleniaManager(Context context, String appSecret, String appId) {
		this.appSecret = appSecret;
		this.appId = appId;
		// 生成或获取设备ID
		deviceId = PrefsUtil.getInstance(context).getString("allenia_sdk_deviceId");
		if(CommonUtil.isEmpty(deviceId)) {
			deviceId = generateDeviceId(context);
			PrefsUtil.getInstance(context).putString("allenia_sdk_deviceId", deviceId);
		}
	}

	/** 搜索单词 */
	public void searchWord(Context context, String key) {
		searchWord(context, key, null, true);
	}

	/**
	 * Passes zero coordinates, so the lookup screen gets no click position.
	 */
	public void searchWord(Context context, String key, String relatedKeys, boolean fullscreen) {
		launchSearch(context, key, relatedKeys, 0, 0, 0, 0, fullscreen);
	}

	/**
	 * Asks ApkInstaller whether the dictionary app's package is installed at version "5.3.0",
	 * which launchSearch requires.
	 */
	public static boolean alleniaDictionaryInstall(Context context) {
		if(context == null) {
			return false;
		}
		return ApkInstaller.isInstalled(context, "cn.dict.android.pro", "5.3.0");
	}

	private void setHideInput() {
		hideInput = true;
	}

	private void setHideMoreDictionary() {
		hideMoreDictionary = true;
	}

	/** 设置子产品ID */
	public void setAllenia_sdk_sub_id(String subId) {
		this.subId = subId;
	}

	/** 获取app应用下载的url */
	public String getDownLoadApkUrl(Context context) {
		if(context == null) {
			return null;
		}
		return SdkUrlBuilder.buildDownloadUrl(context, appId, appSecret, deviceId,
				subId);
	}

	/** 以点击坐标展示查词界面 */
	public void launchSearch(Context context, String key, String relatedKeys, int x0, int y0, int x1, int y1,
			boolean fullscreen) {
		// Each failed check returns silently, except a missing dictionary app, which shows a long
		// toast first.
		if(context == null) {
			return;
		}
		if(CommonUtil.isBlank(key)) {
			return;
		}
		if(!alleniaDictionaryInstall(context)) {
			Toast.makeText(context, "请先安装最新版本的海词词典",
					Toast.LENGTH_LONG).show();
			return;
		}
		String intentId = null;
		Class<?> activityClass = null;
		// popStyle 1 opens AlleniaPopActivity and 2 opens AlleniaSdkBActivity. Any other value
		// leaves activityClass null and nothing is launched.
		if(popStyle == 1) {
			intentId = "allenia_pop_layout";
			activityClass = AlleniaPopActivity.class;
		} else if(popStyle == 2) {
			intentId = "allenia_sdkb";
			activityClass = AlleniaSdkBActivity.class;
		}
		if(activityClass == null) {
			return;
		}
		// The named layout must exist in the host app's resources; an id of zero or less aborts
		// the launch.
		int intentLayout = ResourceUtil.getResourceId(context, "layout", intentId);
		if(intentLayout <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, activityClass);
		intent.putExtra("allenia_sdk_id", appId);
		intent.putExtra("allenia_sdk_secret", appSecret);
		intent.putExtra("allenia_sdk_sub_id", subId);
		intent.putExtra("allenia_sdk_deviceId", deviceId);
		intent.putExtra("search_key", key);
		intent.putExtra("related_keys", relatedKeys);
		intent.putExtra("hide_input", this.hideInput);
		intent.putExtra("hide_more_dictionary", this.hideMoreDictionary);
		// x0/y0 are sent as the "up" point and x1/y1 as the "down" point.
		intent.putExtra("click_up_x", x0);
		intent.putExtra("click_up_y", y0);
		intent.putExtra("click_down_x", x1);
		intent.putExtra("click_down_y", y1);
		intent.putExtra("allenia_flag_fullscreen", fullscreen);
		context.startActivity(intent);
	}

	/**
	 * 调用切词<br/>
	 * 
	 * 通过海词词典的ContentProvider切词, 需要手机安装海词词典
	 */
	public AlleniaSplitResult querySplitWord(Context context, String content, int offset) {
		// Works only through the other app's provider. It returns null on bad input, on a null
		// Uri, or when the path has no second segment.
		if(context == null) {
			return null;
		}
		if(CommonUtil.isEmpty(content)) {
			return null;
		}
		// The offset must index a real character, so for "abc" only 0 to 2 are accepted.
		if(offset < 0 || offset >= content.length()) {
			return null;
		}
		AlleniaSplitResult result = null;
		ContentValues values = SearchStatsValuesBuilder.build(appId, appSecret,
				deviceId, subId);
		if(values == null) {
			return null;
		}
		values.put("split_content", content);
		values.put("split_offset", offset);
		// The insert's returned Uri carries the answer rather than a row reference.
		Uri uri = context.getApplicationContext().getContentResolver().insert(
				Uri.parse("content://cn.dict.android.pro.word_split_contentprovider/split_word"),
				values);
		if(uri != null) {
			String path = uri.getPath();
			if(!CommonUtil.isEmpty(path)) {
				// Everything after the first path segment is parsed. For example,
				// "/split_word/xyz" gives index 11 and parses "xyz".
				int index = path.indexOf("/", 1);
				if(index != -1) {
					result = ResultParser
							.parseSplitResult(path.substring(index + 1));
				}
			}
		}
		return result;
	}

	/**
	 * 切词接口
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            想要被切词的<b>一句话</b>
	 * @param offset
	 *            想要被切词的<b>字符偏移量</b>
	 * @return 含有 起始位置start<br/>
	 *         结束位置 end<br/>
	 *         权重 weight<br/>
	 *         词key<br/>
	 */
	public static AlleniaSplitResult splitWord(Context context, String content,
			int offset) {
		return splitWord(context, content, offset, null);
	}

	/** 切词接口, dataDir 传给分词字典的加载 */
	public static AlleniaSplitResult splitWord(Context context, String content,
			int offset, String dataDir) {
		// Returns null only for empty content or an out-of-range offset. In every other case the
		// caller gets at least the single character at offset.
		if(CommonUtil.isEmpty(content)) {
			return null;
		}
		if(offset < 0 || offset >= content.length()) {
			return null;
		}
		// 要查询的字符
		char token = content.charAt(offset);
		// Default result: the one character itself, spanning [offset, offset+1).
		AlleniaSplitResult result = new AlleniaSplitResult();
		result.key = String.valueOf(token);
		result.start = offset;
		result.end = offset + 1;
		try {
			// 字符类型
			int c = CommonUtil.getCharType(token);
			// CommonUtil.getCharType decides the route. Type 1 keeps the single character. Type -1
			// widens only when the character is a letter or digit. Type 0 consults the dictionary.
			if(c == 1) {// 中文符号直接返回
				LogUtil.debug(TAG, "中文符号");
			} else if(c == -1) {// 非中文字符
				LogUtil.debug(TAG, "非中文");
				if(CommonUtil.isLetter(token) || CommonUtil.isDigit(token)) {
					// 向左向右找单词
					result = extractWord(result, content, offset);
				}
			} else if(c == 0) {// 中文字
				LogUtil.debug(TAG, "中文字");
				if(context != null) {
					final TaskOwner lut = TaskOwner.getInstance(context, dataDir);
					// The first call while the dictionary is unloaded starts loading in the
					// background and keeps the single-character result. Lookups work once loading
					// finishes.
					if(lut.isReady()) {
						result = queryCandidates(lut, result, content, offset);
					}
				}
			}
		} catch(Exception e) {
			// An exception keeps whatever result was last assigned.
			LogUtil.error(TAG, e);
		}
		return result;
	}

	/** 向左向右提取单词 */
	private static AlleniaSplitResult extractWord(AlleniaSplitResult result,
			String content, int offset) {
		// Grows the span in both directions while characters stay letters or digits. For "ab cd"
		// at offset 4, the left scan stops at the space, so leftIndex is 3. The right scan reaches
		// the end, so rightIndex is 4. The key is "cd" with start 3 and end 5.
		final int LEN = content.length();
		// 向左
		int leftIndex = 0;
		int left = offset;
		// If no break occurs, leftIndex stays 0 and the word starts at the beginning of the text.
		while(--left >= 0) {
			char tempToken = content.charAt(left);
			if(!CommonUtil.isLetter(tempToken)
					&& !CommonUtil.isDigit(tempToken)) {
				leftIndex = left + 1;
				break;
			}
		}
		// 向右
		int rightIndex = offset;
		int right = offset;
		while(++right != LEN) {
			char tempToken = content.charAt(right);
			if(!CommonUtil.isLetter(tempToken)
					&& !CommonUtil.isDigit(tempToken)) {
				rightIndex = right - 1;
				break;
			}
		}
		// Reaching the end without a break means the word runs to the last character.
		if(right == LEN) {
			rightIndex = right - 1;
		}
		// 组装结果
		result.key = content.substring(leftIndex, rightIndex + 1);
		result.start = leftIndex;
		result.end = rightIndex + 1;
		return result;
	}

	/** 查询四个字,三个字,两个字,一个字 */
	private static AlleniaSplitResult queryCandidates(TaskOwner lut,
			AlleniaSplitResult result, String content, int offset) {
		// Tries every window of length four, three, two and one that covers offset and fits in the
		// text. Each hit gets that window's start and end.
		List<AlleniaSplitResult> list = new ArrayList<AlleniaSplitResult>();
		AlleniaSplitResult temp = null;
		final int LEN = content.length();
		int left = 0, right = 0;
		// 查四个字
		if(LEN >= 4) {
			LogUtil.debug(TAG, "======查询四个字======");
			// Example for length 5 and offset 1: i=3 gives [1,4], i=2 gives [0,3], and i=1 and i=0
			// start before 0, so they are skipped.
			for(int i = 3; i >= 0; i--) {
				left = offset - (3 - i);
				right = offset + i;
				if(left < 0 || right >= LEN) {
					continue;
				}
				String key = content.substring(left, right + 1);
				LogUtil.debug(TAG, "key = " + key);
				temp = lut.lookup(key);
				if(temp != null) {
					temp.start = left;
					temp.end = right + 1;
					list.add(temp);
				}
			}
		}
		// 查三个字
		if(LEN >= 3) {
			LogUtil.debug(TAG, "======查询三个字======");
			for(int i = 2; i >= 0; i--) {
				left = offset - (2 - i);
				right = offset + i;
				if(left < 0 || right >= LEN) {
					continue;
				}
				String key = content.substring(left, right + 1);
				LogUtil.debug(TAG, "key = " + key);
				temp = lut.lookup(key);
				if(temp != null) {
					temp.start = left;
					temp.end = right + 1;
					list.add(temp);
				}
			}
		}
		// 查两个字
		if(LEN >= 2) {
			LogUtil.debug(TAG, "======查询二个字======");
			for(int i = 1; i >= 0; i--) {
				left = offset - (1 - i);
				right = offset + i;
				if(left < 0 || right >= LEN) {
					continue;
				}
				String key = content.substring(left, right + 1);
				LogUtil.debug(TAG, "key = " + key);
				temp = lut.lookup(key);
				if(temp != null) {
					temp.start = left;
					temp.end = right + 1;
					list.add(temp);
				}
			}
		}
		// 查一个字
		LogUtil.debug(TAG, "======查询二个字======");
		// The single character is always looked up, so it can compete with longer words.
		String key = content.substring(offset, offset + 1);
		LogUtil.debug(TAG, "key = " + key);
		temp = lut.lookup(key);
		if(temp != null) {
			temp.start = offset;
			temp.end = offset + 1;
			list.add(temp);
		}
		// 将结果按权重 从大到小值排序
		LogUtil.debug(TAG, "size = " + list.size());
		// The sort is descending by weight and stable. On equal weights, longer windows, which
		// were added first, stay ahead. With no hits, the single-character result passed in is
		// returned.
		if(!CommonUtil.isEmptyList(list)) {
			Collections.sort(list, new WeightComparator());
			result = list.get(0);
			// Up to three runner-up keys are joined with newlines as related keys, and extra hits
			// are dropped.
			if(list.size() > 3) {
				result.relatedKeys = list.get(1).key + '\n'
						+ list.get(2).key + '\n' + list.get(3).key;
			} else if(list.size() == 3) {
				result.relatedKeys = list.get(1).key + '\n' + list.get(2).key;
			} else if(list.size() == 2) {
				result.relatedKeys = list.get(1).key;
			}
		}
		return result;
	}

	/** 生成设备ID */
	private String generateDeviceId(Context context) {
		// 获取当前时间的unixtimestamp
		long timestamp = System.currentTimeMillis() / 1000;
		// The hash input mixes appId, the time in seconds, build fields and, when available, the
		// Android ID.
		String source1 = appId + timestamp + Build.BRAND + Build.BOARD
				+ Build.CPU_ABI + Build.VERSION.RELEASE;
		// 获取ANDROID ID
		final String androidId = getAndroidId(context);
		if(!CommonUtil.isEmpty(androidId)) {
			source1 += androidId;
		}
		final String md5Source = DigestUtil
				.md5(source1);
		LogUtil.info(TAG, "md5Source = " + md5Source);
		String deviceId = md5Source;
		try {
			String random = Long.toHexString(timestamp);
			LogUtil.info(TAG, "random = " + random);
			// The hex timestamp is spliced in after the first nine characters of the hash. Then
			// the last eight characters of the combined string are cut off.
			final String prefix = md5Source.substring(0, 9);
			final String suffix = md5Source.substring(9);
			deviceId = prefix + random + suffix;
			// 去掉末尾8个字符
			deviceId = deviceId.substring(0,
					deviceId.length() - 8);
			LogUtil.info(TAG, "deviceId = " + deviceId);
		} catch(Exception e) {
			// If splicing throws, for example because the hash is shorter than nine characters,
			// the plain hash is used.
			deviceId = md5Source;
		}
		return deviceId;
	}

	public static String getAndroidId(Context context) {
		String android_id = null;
		try {
			// Any exception is swallowed and null is returned, which generateDeviceId treats as
			// absent.
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
		}
		return android_id;
	}
}
