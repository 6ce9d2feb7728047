package com.fenneLin.dictbackup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.allenia.dict.sdk.tool.AlleniaManager;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.TaskOwner;
import com.fenneLin.application.MyApplication;

/**
 * The reader's bridge to the dictionary SDK (AlleniaManager): looks a selected word up in the
 * dictionary app and keeps the word splitter's data loaded.
 * The app's registration with the dictionary app (SDK id and secret) is read from the manifest's
 * application meta-data "allenia_sdk_id" / "allenia_sdk_secret"; without it no look-up starts.
 */
public class AlleniaDictHelper {

	/** Starts loading the splitter's word data (from the SDK's assets) unless it is loaded. */
	public static void ensureSplitData() {
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			TaskOwner.getInstance(app, null).isReady();
		}
	}

	/**
	 * Opens the dictionary pop-up for word. False when the word is blank, the app has no SDK
	 * registration, or the dictionary app is missing (the SDK then asks to install it).
	 */
	public static boolean searchWord(Context context, String word, boolean fullScreen) {
		if (context == null || CommonUtil.isBlank(word)) {
			return false;
		}
		Bundle meta = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			meta = info.metaData;
		} catch (Exception e) {
			return false;
		}
		if (meta == null) {
			return false;
		}
		AlleniaManager manager = AlleniaManager.getInstance(context,
				meta.getString("allenia_sdk_secret"), meta.getString("allenia_sdk_id"));
		if (manager == null) {
			return false;
		}
		boolean installed = AlleniaManager.alleniaDictionaryInstall(context);
		manager.searchWord(context, word.trim(), null, fullScreen);
		return installed;
	}
}
