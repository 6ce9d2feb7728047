package com.welravia.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welravia.sdk.main.activity.WebViewActivity;
import com.welravia.sdk.main.util.BaseApplicationUtils;
import com.welravia.sdk.main.util.GlobalInfo;

/**
 * Entry of the comic/animation portal SDK: set up once with the app's id and secret, then open the
 * portal (startSDK) or a title in the player plugin (StartPlayer).
 */
public class SDKUtil {

	private static final String TAG = "SDKUtil";

	private static SDKUtil instance;

	private final Context context;

	private SDKUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized SDKUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKUtil(context);
		}
		return instance;
	}

	/** Stores the app's id and secret, which sign every request, and builds the User-Agent. */
	public void init(String appId, String appSecret) {
		BaseApplicationUtils.init(context);
		BaseApplicationUtils.setAppId(appId);
		BaseApplicationUtils.setAppKey(appSecret);
		BaseApplicationUtils.setUserAgent();
	}

	/**
	 * Takes the host's user id (null or empty: not logged in) and, when openPortal is set, opens
	 * the portal for a result with requestCode. A changed user drops the access token, which is
	 * issued per user.
	 */
	public void startSDK(Activity activity, String uid, boolean openPortal, int requestCode) {
		setUid(uid);
		if (openPortal) {
			activity.startActivityForResult(new Intent(activity, WebViewActivity.class), requestCode);
		}
	}

	/**
	 * Opens a title in the player plugin: the comic reader at a page, or the animation player at a
	 * play time (seconds).
	 */
	public void StartPlayer(Activity activity, boolean isComic, String uid, String contentId, String setId,
			int sortId, int page, int playTime, String isFree, int requestCode) {
		setUid(uid);
		Intent intent = new Intent(isComic ? IntentActionUtils.ACTION_SDK_COMIC : IntentActionUtils.ACTION_SDK_CARTOON);
		intent.setPackage("com.welravia.sdk.plugin");
		Bundle bundle = new Bundle();
		bundle.putString("serial_id", setId);
		bundle.putString("content_id", contentId);
		bundle.putInt("sort_id", sortId);
		bundle.putInt("page", page);
		bundle.putInt("play_time", playTime);
		bundle.putString("is_free", isFree);
		bundle.putString("uid", BaseApplicationUtils.mUid);
		bundle.putString("app_id", BaseApplicationUtils.getAppId());
		bundle.putString("app_key", BaseApplicationUtils.getAppKey());
		intent.putExtras(bundle);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "player plugin not installed", e);
		}
	}

	private void setUid(String uid) {
		String newUid = uid == null ? "" : uid;
		if (!newUid.equals(BaseApplicationUtils.mUid)) {
			BaseApplicationUtils.mAccessToekn = null;
			BaseApplicationUtils.mAccesTokenTime = 0;
		}
		BaseApplicationUtils.mUid = newUid;
		GlobalInfo.setUid(context, newUid);
	}
}
