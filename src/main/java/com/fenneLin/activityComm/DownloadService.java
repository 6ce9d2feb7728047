/*
 * Starts APK downloads requested by start intents, each with its own notification id.
 * startDownload reads the intent extras and ignores a path that Config already lists. Otherwise it
 * registers the path and either hands an existing file to the handler as a silent resume, or
 * deletes the file and runs an ApkDownloadTask thread. Config's task list and activeTaskCount
 * track downloads in flight.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.util.Logger;

import java.io.File;

public class DownloadService extends Service {
	PendingIntent contentIntent;
	NotificationManager notificationManager;
	/**
	 * Receives the what=0 message posted for silent requests whose file already exists.
	 */
	Handler handler=new DownloadNotifyHandler(this);
	/**
	 * Static, so ids keep growing across service instances within one process.
	 */
	private static int nextTaskId=0;
	int activeTaskCount=0;
	
	/**
	 * No separator is added, so the path must end with one: "/sdcard/dl/" and "Game" give
	 * "/sdcard/dl/Game.apk".
	 */
	public static String buildApkPath(String pathname,String title){
		return new StringBuilder(String.valueOf(pathname)).append(title).append(".apk").toString();
	}
	private void startDownload(Intent intent){
		// With no task counted as active, leftover entries in Config's task list are cleared
		// before the duplicate check.
		if(activeTaskCount<=0)Config.DeleteDownloadTask();
		boolean silent=intent.getBooleanExtra("continuedown", false);
		String title=intent.getStringExtra("title");
		String url=intent.getStringExtra("downurl");
		String filepath=buildApkPath(intent.getStringExtra("path"),title);
		long questid=intent.getLongExtra("questid", -1);
		String action=intent.getStringExtra("action");
		String app_package=intent.getStringExtra("app_package");
		String app_class=intent.getStringExtra("app_class");
		String app_action=intent.getStringExtra("app_action");
		if(!Config.ContainDownloadTask(filepath)){
			DownloadNotifyMessage notifyMessage=new DownloadNotifyMessage(this);
			notifyMessage.silent=silent;
			notifyMessage.url=url;
			notifyMessage.notificationId=nextTaskId++;
			notifyMessage.filePath=filepath;
			notifyMessage.title=title;
			// questid defaults to -1 when absent, so only a positive id attaches quest and
			// app-launch parameters.
			if(questid>0){
				notifyMessage.pointsTask=new PointsTask();
				notifyMessage.pointsTask.iParamsMap.put("questId", questid);
				notifyMessage.pointsTask.iParamsMap.put("action", action);
				notifyMessage.pointsTask.iParamsMap.put("params0",app_package);
				notifyMessage.pointsTask.iParamsMap.put("params1",app_class);
				notifyMessage.pointsTask.iParamsMap.put("params2",app_action);
			}
			// Registering the path first turns a repeated request for the same file into a no-op.
			Config.AddDownloadTask(filepath);
			activeTaskCount++;
			File apk=new File(filepath);
			if(silent&&apk.exists()){
				Message msg=handler.obtainMessage();
				msg.what=0;
				msg.obj=notifyMessage;
				handler.sendMessage(msg);
			}else{
				// Removes any stale file so the download restarts from zero, matching the 0%
				// notification.
				apk.delete();
				notifyMessage.notification=new Notification();
				notifyMessage.notification.icon=android.R.drawable.stat_sys_download;
				notifyMessage.notification.tickerText="开始下载";
				notifyMessage.notification.setLatestEventInfo(this, title, "正在下载: 0%", contentIntent);
				notificationManager.notify(notifyMessage.notificationId,notifyMessage.notification);
				new Thread(new ApkDownloadTask(this,notifyMessage)).start();
				Toast.makeText(this, "开始后台下载,完成后主动通知", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logWithCaller(">>>>>>>>>>download onBind");
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logWithCaller(">>>>>>>>>>download onCreate");
		notificationManager=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, MainSlidingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Tapping a download notification opens MainSlidingActivity as the launcher would.
		contentIntent=PendingIntent.getActivity(this, 0, intent, 0);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logWithCaller(">>>>>>>>>>download onDestroy");	
		System.exit(0);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Logger.logWithCaller(">>>>>>>>>>download onStart");	
		startDownload(intent);
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logWithCaller(">>>>>>>>>>download onStartCommand");	
		startDownload(intent);
		// START_NOT_STICKY stops the system from restarting the service with a null intent, which
		// startDownload would dereference.
		return START_NOT_STICKY;
	}
	
}
