/*
 * Static helpers over org.json that turn most failures into default results, returning null, an
 * empty string, -1 or false when the input is null, missing, JSON null or of the wrong type, and
 * logging some of the errors.
 */
package com.allenia.dict.sdk.tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具
 * 
 */
public class JsonParserUtil {
	private static final String TAG = "JsonParserUtil";

	/**
	 * 按json key的数值大小排序，返回排序后的key数组
	 * 
	 * @param json
	 * @return
	 */
	public static JSONArray sortedNames(JSONObject json) {
		// Bubble-sorts a copy of the key names by numeric value, reading each with getInt and
		// writing them back as integers, so keys "10", "2", "1" come back as 1, 2, 10 rather than
		// in text order. If any key is not a number, the unsorted names array is returned; null
		// when json is null or has no keys.
		JSONArray obj = null;
		if (json != null) {
			JSONArray names = json.names();
			if (names != null && names.length() > 0) {
				obj = names;
				JSONArray obj2 = new JSONArray();
				try {
					int count = names.length();
					for (int i = 0; i < count; ++i) {
						obj2.put(names.get(i));
					}
					for (int i = 0; i < count; ++i) {
						for (int j = count - 1; j > i; --j) {
							int v = obj2.getInt(j);
							int vv = obj2.getInt(j - 1);
							if (v < vv) {
								obj2.put(j, vv);
								obj2.put(j - 1, v);
							}
						}
					}
					if (obj2.length() > 0) {
						obj = obj2;
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
			}
		}
		return obj;
	}

	/**
	 * 根据json字符串转换为json对象
	 * 
	 * @param json
	 * @return
	 */
	public static JSONObject parseObject(String json) {
		if (!CommonUtil.isEmpty(json)) {
			try {
				JSONObject jsObj = new JSONObject(json);
				return jsObj;
			} catch (JSONException e) {
				LogUtil.e(TAG, e);
			}
		}
		return null;
	}

	/**
	 * 直接获取json对象中的json对象
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static JSONObject getJsonObject(JSONObject json, String name) {
		// A null json makes the has call throw, which is caught, so the result is null just as for
		// a missing or non-object value.
		JSONObject obj = null;
		try {
			if (json.has(name) && !json.isNull(name)) {
				obj = json.getJSONObject(name);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return obj;
	}

	/**
	 * 判断json数组中是否有数据
	 * 
	 * @param arr
	 * @return
	 */
	public static boolean isNotEmpty(JSONArray arr) {
		if (arr != null) {
			if (arr.length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证json数组中数据是否为json数组
	 * 
	 * @param arr
	 * @param i
	 * @return
	 */
	public static boolean isJsonArrayAt(JSONArray arr, int i) {
		// getJSONArray throws JSONException for an index out of range or an element that is not an
		// array, and both give false.
		boolean r = false;
		try {
			arr.getJSONArray(i);
			r = true;
		} catch (JSONException e) {
			r = false;
		}
		return r;
	}

	/**
	 * json数组转换为String列表
	 * 
	 * @param array
	 * @return
	 */
	public static List toStringList(JSONArray array) {
		// Keeps only values that CommonUtil.isEmpty does not reject; returns null rather than an
		// empty list when the array is empty or every value is skipped, and null on any exception
		// even if some values were already collected.
		List ll = null;
		if (isNotEmpty(array)) {
			try {
				for (int i = 0; i < array.length(); ++i) {
					String value = array.getString(i);
					if (!CommonUtil.isEmpty(value)) {
						if (ll == null) {
							ll = new ArrayList();
						}
						ll.add(value);
					}
				}
			} catch (Exception e) {
				ll = null;
				LogUtil.e(TAG, e);
			}
		}
		return ll;
	}

	/**
	 * 直接获取json对象中的json数组
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static JSONArray getJsonArray(JSONObject json, String name) {
		JSONArray obj = null;
		try {
			if (json.has(name) && !json.isNull(name)) {
				obj = json.getJSONArray(name);
			}
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * 验证字符串是否为json数组
	 * 
	 * @param json
	 * @return
	 */
	public static boolean isJsonArray(String json) {
		// True only when the whole string parses as a JSON array; text that CommonUtil.isEmpty
		// rejects gives false without parsing.
		if (!CommonUtil.isEmpty(json)) {
			try {
				JSONArray arr = new JSONArray(json);
				return true;
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}
		return false;
	}

	/**
	 * 直接获取json对象中的String字符串
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static String getString(JSONObject json, String name) {
		// Empty string, not null, for a missing or JSON-null key or a failed read.
		String jsString = "";
		try {
			if (json.has(name) && !json.isNull(name)) {
				jsString = json.getString(name);
				if (jsString == null) {
					jsString = "";
				}
			}
		} catch (Exception e) {
		}
		return jsString;
	}

	/**
	 * 直接获取json对象中的int类型数据
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static int getInt(JSONObject json, String name) {
		// -1 is returned for a missing key, JSON null, or a value getInt cannot convert; getLong
		// and getDouble below use the same -1 default.
		int j = -1;
		try {
			if (json.has(name) && !json.isNull(name)) {
				j = json.getInt(name);
			}
		} catch (Exception e) {
		}
		return j;
	}

	/**
	 * 直接获取json对象中的long类型数据
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static long getLong(JSONObject json, String name) {
		long j = -1;
		try {
			if (json.has(name) && !json.isNull(name)) {
				j = json.getLong(name);
			}
		} catch (Exception e) {
		}
		return j;
	}

	/**
	 * 直接获取json对象中的double类型数据
	 * 
	 * @param json
	 * @param name
	 * @return
	 */
	public static double getDouble(JSONObject json, String name) {
		double j = -1;
		try {
			if (json.has(name) && !json.isNull(name)) {
				j = json.getDouble(name);
			}
		} catch (Exception e) {
		}
		return j;
	}

}
