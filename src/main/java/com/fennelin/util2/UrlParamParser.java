/*
 * Helpers for a web bridge. parseResponse turns JSON into a BridgeRequest, returning null when
 * parsing fails. stripPrefix URL-decodes a matching URL and returns the text that follows the
 * prefix.
 */
package com.fennelin.util2;

import android.text.TextUtils;

import com.common.lib.net.json.GsonTool;
import com.fennelin.web.model.BridgeRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlParamParser {
	public static BridgeRequest parseResponse(String result) {
		BridgeRequest param = null;
		try {
			param = (BridgeRequest) GsonTool.fromJson(result, new ApiResponseType().getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	public static String stripPrefix(String url, String prefix) {
		String params = "";

		if (!TextUtils.isEmpty(url)) {
			// A null, empty or non-matching url returns ""; for example, prefix "cmd:" on
			// "cmd:a%3D1" gives "a=1".
			if (url.startsWith(prefix)) {
				try {
					url = URLDecoder.decode(url, "UTF-8");
					params = url.substring(prefix.length());
				} catch (UnsupportedEncodingException e) {
					params = url;
					e.printStackTrace();
				}
			}
		}

		return params;
	}
}
