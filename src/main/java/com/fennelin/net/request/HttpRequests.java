/*
 * Public entry points for server calls. Each builds a parameter map, tags it with a numeric
 * request code and hands a new Request to the one shared ServerRequest through startNamed, so
 * results reach the caller's listener asynchronously. The overload without a type byte always uses
 * 2. getCallbackType reads a listener's declared type argument by reflection.
 */
package com.fennelin.net.request;

import android.content.Context;

import com.common.lib.net.json.GenericType;
import com.fennelin.f.model.AppInfo;
import com.fennelin.f.model.BannerInfo;
import com.fennelin.f.model.ChannelInfo;
import com.fennelin.f.model.ConfigInfo;
import com.fennelin.f.model.RewardInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HttpRequests {
	private static ServerRequest mServerRequest = new ServerRequest((byte) 0);

	/**
	 * The extra varargs end up in Request.args; none of the public methods here pass any, so args
	 * is an empty array for them.
	 */
	private static <T> void sendRequest(Context ctx, int method, byte hp, HashMap<String, Object> params, ActivationResultListener<T> callback, Object... extra) {	
		Request<T> request = new Request<T>();
		request.context = ctx;
		request.requestCode = method;
		request.callback = callback;
		request.params = params;
		request.type = hp;
		request.args = extra;
		mServerRequest.startNamed(null, new Object[] { request });
	}

	private static <T> void sendRequest(Context ctx, int method, HashMap<String, Object> params, ActivationResultListener<T> callback, Object... extra) {
		sendRequest(ctx, method, (byte) 2, params, callback, extra);
	}
	

	public static void queryProfile(Context context, ActivationResultListener<RewardInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest(context, 2026, params, callback);
	}

	/**
	 * Resolves only interfaces that the listener's own class declares, so an anonymous new
	 * ActivationResultListener<RewardInfo>() gives RewardInfo; a class that only inherits the
	 * interface from a superclass gives null.
	 */
	@SuppressWarnings("unchecked")
	static <T> Type getCallbackType(ActivationResultListener<T> callback) {
		Class<ActivationResultListener<T>> token = (Class<ActivationResultListener<T>>) callback.getClass();
		Type type = null;
		for (Type iface : token.getGenericInterfaces()) {
			if (ActivationResultListener.class.isAssignableFrom(GenericType.rawTypeOf(iface))) {
				ParameterizedType pt = (ParameterizedType) iface;
				type = pt.getActualTypeArguments()[0];
				break;
			}
		}
		return type;
	}

	public static void queryTasks(Context context, ActivationResultListener<List<AppInfo>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest(context, 2024, params, callback);
	}

	public static void queryApp(Context context, int appId, ActivationResultListener<Object> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_id", appId);
		// from_id goes into the map as the string "4", while app_id stays an Integer.
		params.put("from_id", String.valueOf(4));
		sendRequest(context, 2003, params, callback);
	}

	public static void queryChannel(Context context,  int channelId, ActivationResultListener<ConfigInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", channelId);
		sendRequest(context, 2025, params, callback);
	}

	public static void performAction(Context context, int appId, ActivationResultListener<Object> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_id", appId);
		// Matches queryApp except for the added string action "1" and request code 2004.
		params.put("action", String.valueOf(1));
		params.put("from_id", String.valueOf(4));
		sendRequest(context, 2004, params, callback);
	}

	public static void queryAds(Context context, ActivationResultListener<List<BannerInfo>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest(context, 2023, params, callback);
	}

	public static void checkApps(Context context, List<String> list, ActivationResultListener<Object> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_list", list);
		sendRequest(context, 2009, params, callback);
	}

	public static void queryBalance(Context context, ActivationResultListener<ChannelInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest(context, 2027, params, callback);
	}
}
