/*
 * Describes an app offered to the web page, bound from JSON, and converts it into the AppInfo that
 * DownloadTaskManager downloads and tracks.
 */
package com.fennelin.web.model;

import com.fennelin.f.model.BaseInfo;
import com.jsonmapper.core.reflect.bind.JsonKey;

public class WebAppInfo extends BaseInfo {

	@JsonKey(name = "id")
	public int id;
	@JsonKey(name = "size")
	public Long size;
	@JsonKey(name = "download_url")
	public String downloadUrl;
	@JsonKey(name = "icon")
	public String iconUrl;
	@JsonKey(name = "name")
	public String name;
	@JsonKey(name = "identify")
	public String packageName;
	@JsonKey(name = "adv_award")
	public int advAward;
	@JsonKey(name = "upgrade")
	public int upgrade;
	@JsonKey(name = "description")
	public String description;
	@JsonKey(name = "version_code")
	public String versionCode;
	@JsonKey(name = "is_open")
	public int isOpen;

	/**
	 * Builds a new AppInfo by copying each field across one to one, except the award count. The
	 * JSON id becomes appId, which the completion listeners use to match events.
	 */
	public static com.fennelin.apps.AppInfo toDownloadTask(WebAppInfo appInfo) {
		com.fennelin.apps.AppInfo info = new com.fennelin.apps.AppInfo();
		info.appId = appInfo.id;
		info.packageName = appInfo.packageName;
		info.downloadUrl = appInfo.downloadUrl;
		info.iconUrl = appInfo.iconUrl;
		info.name = appInfo.name;
		info.appSize = appInfo.size;
		// Example: upgrade 1 with adv_award 50 gives awardCount 0, while upgrade 0 with adv_award
		// 50 gives 50.
		info.awardCount = appInfo.upgrade == 1 ? 0 : appInfo.advAward;
		info.detail = appInfo.description;
		info.serverAppVersion = appInfo.versionCode;
		info.isOpen = appInfo.isOpen;
		return info;
	}
}
