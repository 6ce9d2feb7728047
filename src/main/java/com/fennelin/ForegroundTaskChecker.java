/*
 * Timer task that checks whether the app tied to an ad trial is still in the foreground by reading
 * the top activity of the most recent running task.
 */
package com.fennelin;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

final class ForegroundTaskChecker extends TimerTask {
	final WhszghOfferHelpService service;
	final AdInfo task;
	
	ForegroundTaskChecker(WhszghOfferHelpService whszghofferhelpservice, AdInfo adinfo) {
		super();
		service = whszghofferhelpservice;
		task = adinfo;
	}

	@SuppressWarnings("deprecation")
	@Override
    public final void run() {
		ActivityManager manager = (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
		// The first running task is the one in front, so its top activity's package identifies the
		// foreground app.
		String pkgName = ((ActivityManager.RunningTaskInfo)taskList.get(0)).topActivity.getPackageName();
		// If the user has left the trial app, the first matching entry in the service list gets
		// ad_starttime reset to "0" and the list is saved. A message asks the user to go back, and
		// the task stops.
		if(!task.getPackName().equals(pkgName)) {
			for(int i = 0; i < service.mFileSyncBook.size(); i++) {
				if(!((AdInfo)service.mFileSyncBook.get(i)).getPackName().equals(task.getPackName())) {
					continue;
				}
				((AdInfo)service.mFileSyncBook.get(i)).putParam("ad_starttime", "0");
				service.saveAdList();
				break;
			}

			service.showMessage((new StringBuilder(String.valueOf(task.getAdName()))).append("还差一点点就得到奖励啦好可惜，回去多用一会吧~").toString());
			cancel();
			return;
		}
		// While the trial app stays in front, the task keeps running until elapsedSeconds reaches
		// the ad's active time.
		if(task.elapsedSeconds >= task.getActiveTime()) {
			cancel();
			return;
		}
	}

}
