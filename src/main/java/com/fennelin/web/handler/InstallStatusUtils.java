/*
 * Maps a package to a status code by comparing the installed version with the server version and
 * checking whether the download history holds the package.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.apps.AppInfo;
import com.fennelin.apps.InstalledAppManager;
import com.fennelin.download.DownloadTaskManager;
import com.fennelin.util.AppUtils;

public class InstallStatusUtils {

	public static int getStatus(Context context, String packageName,
			String serverVersionCode, int isOpen) {
		// 已有下载任务时保持为 1
		int status = 1;
		// Example: an installed app whose local code AppUtils.isLessThan finds below the server
		// code gives 3, or 1 if a history entry exists. Installed and current with isOpen 1 gives
		// 4, otherwise 2. Not installed gives 0, or 1 with a history entry.
		AppInfo localApp = InstalledAppManager.getInstance().getAppInfo(context,
				packageName);
		if (localApp != null) {
			int curVersion = localApp.localVersionCode;
			if (AppUtils.isLessThan(curVersion, serverVersionCode)) {
				if (!hasDownloadTask(packageName)) {
					// 升级 需要更新
					
					status = 3;
				}
			} else {
				if (isOpen == 1) {
					// 安装过并可以唤醒
					status = 4;
				} else {
					// 安装过不可以唤醒
					status = 2;
				}
			}
		} else {
			if (!hasDownloadTask(packageName)) {
				// 没有安装过
				status = 0;
			}

		}
		return status;
	}

	/**
	 * True for any history entry of the package, whatever that entry's state.
	 */
	private static boolean hasDownloadTask(String packageName) {

		if (DownloadTaskManager.getInstance().findHistoryByPackage(packageName) != null) {
			// 正在下载过程中
			return true;
		}
		return false;
	}
}
