package com.fennelin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennelin.apps.AppChangeReceiver;

public class fennelinService extends Service {

    private AppChangeReceiver receiver;
    
	private boolean receiverRegistered;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		if (receiverRegistered) {
			getApplicationContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {

		// 注册下载完成、安装、卸载、替换监听
		IntentFilter appFilter = new IntentFilter();
		appFilter.addAction("com.fennelin.DOWNLOAD_COMPLETED");
		appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		appFilter.addDataScheme("package");

		if (receiver == null) {
		    receiver = new AppChangeReceiver();
		}
		if (!receiverRegistered) {
			getApplicationContext().registerReceiver(receiver, appFilter);
			receiverRegistered = true;
		}

		return START_STICKY;
	}

}
