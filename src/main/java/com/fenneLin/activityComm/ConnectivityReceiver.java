/*
 * Watches connectivity broadcasts, with type 0 from CommonUtils.getNetworkType meaning no network:
 * losing it commits read logs and cancels online params, regaining it schedules read logs and
 * refreshes them.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenneLin.background.ReadLogController;
import com.fenneLin.background.TaskHub;
import com.fenneLin.util.CommonUtils;

public class ConnectivityReceiver extends BroadcastReceiver{
	/**
	 * Seeded at construction so the first broadcast compares against the real state.
	 */
	private int lastNetType=0;
	public ConnectivityReceiver(){
		lastNetType=CommonUtils.getNetworkType();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
			int level=CommonUtils.getNetworkType();
			if(level==0){
				if(lastNetType!=level){
					ReadLogController.commitNow();
					TaskHub.cancelOnlineParams();
				}
			}else if(lastNetType==0){
				ReadLogController.schedule(true, 0);
				TaskHub.refreshOnlineParams();
			}
			lastNetType=level;
		}
	}

}
