/*
 * Application subclass that sets up process-wide state at start and tears it down on exit.
 * onCreate finds the current process name and, outside the widget process, loads display and
 * storage info, version and channel metadata, stored logo info, online parameters, analytics,
 * configuration and skin, then registers the home-key and connectivity receivers. Most shared
 * state lives in public static fields read elsewhere, and the running instance is kept for
 * getInstance. Skin changes go through applySkin, which refreshes open screens; exitApp stops
 * background work, releases shared resources and unregisters the receivers before ending the
 * process.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.WindowManager;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.ExtraReader;
import com.fenneLin.activityComm.Fileman;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.OpenBookActivity;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.background.ReadLogController;
import com.fenneLin.background.TaskHub;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.allenia.dict.sdk.tool.AlleniaManager;
import com.fenneLin.http.AdInfo;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.http.OpenStoreBatchDownloader;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.syn.InforSynHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	public static String packageName;
	public static String deviceId;
	public static String versionName = "V3.0";
	public static String version = "V3.0";
	public static String buildTime = " Build20140901 17:00";
	public static String buildDate = " 2014-09-01";
	public static int startCount;
	public static boolean enableLog = false;
	public static boolean initialized = false;
	public static int counter = 0;
	public static String appCode = "ibook_hd";
	public static AdInfo logoInfo;
	public static String productName = "nduo";
	public static String downloadUrl = "http://shouji.360tpcdn.com/360sjop/auto/20130311/com.snda.tts.service_14_150602.apk";
	public static boolean enabled = true;
	public static int versionCode = 0;
	public static boolean isReady = false;
	public static List<Map<String, Object>> cachedItems = new java.util.ArrayList<Map<String, Object>>();
	public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * Only ever set to true, by checkPrivilegeChannel.
	 */
	public static boolean privilegeChannel = false;
    /**
     * Keeps exitApp's system backup to one run per process.
     */
    public static boolean systemBackupDone = false;

	/**
	 * Set in onCreate and cleared in exitApp, so getInstance returns null before start and after
	 * exit.
	 */
	private static MyApplication instance = null;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Reloads one shelf, or does nothing when no Bookshelf instance exists.
	 */
	public static void notifyBookshelf(int id) {
		Bookshelf cm = Bookshelf.getInstance();
		if (cm != null) {
			cm.reloadShelfById(id);
		}
	}

	/**
	 * After switching the skin, re-runs onReady on the file manager and extra reader if they are
	 * on the activity stack, and updates the main sliding activity, so open screens pick up the
	 * new skin.
	 */
	public static void applySkin(String skin) {
		SkinManager.getInstance().setSkin(skin, true);
		Activity activity = ActivityStack.getInstance().findActivity(
				Fileman.class);
		if (activity != null) {
			((BaseActivity) activity).onReady();
		}
		activity = ActivityStack.getInstance().findActivity(
				ExtraReader.class);
		if (activity != null) {
			((BaseActivity) activity).onReady();
		}
		if (MainSlidingActivity.getInstance() != null) {
			MainSlidingActivity.getInstance().UpdateSkin(true);
		}
	}

	public static void doNothing() {

	}

	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
	private ConnectivityReceiver connectivityReceiver = null;
	private boolean wasStarted = false;

	/**
	 * Compares the channel key case-insensitively with the online privilege list and stops at the
	 * first match; a null list or no match leaves the flag as it is. The key must already be set,
	 * as onCreate does before calling this.
	 */
	private static void checkPrivilegeChannel() {
		if (OnlineParams.iPrivilegeChannelKeys == null)
			return;
		Iterator<String> it = OnlineParams.iPrivilegeChannelKeys.iterator();
		while (it.hasNext()) {
			String ch = it.next();
			if (OnlineParams.KChannelKey.equalsIgnoreCase(ch)) {
				privilegeChannel = true;
				return;
			}
		}
	}

	/**
	 * Created at class initialization, so it uses the looper of the thread that first loads this
	 * class.
	 */
	private static Handler handler = new Handler();

	/**
	 * With async true the broadcast is sent about 200 ms later through the handler; otherwise at
	 * once, which exitApp relies on because a delayed post would not run after System.exit.
	 */
	public final void sendWidgetUpdate(boolean async) {
		if (async) {
			handler.postDelayed(new WidgetUpdateTask(this), 200);
		} else {
			Intent intent = new Intent("com.fenneLin.APPWIDGET_UPDATE");
			sendBroadcast(intent);
		}
	}

	/**
	 * entry true toggles: in night mode the last skin is restored, otherwise the night skin is
	 * applied. entry false instead brings the skin in line with the reader's night-mode setting.
	 */
	public final void updateNightMode(boolean entry) {
		if (entry) {
			if (SkinManager.getInstance().isNightMode()) {
				applySkin(SkinManager.getInstance().lastSkinName);
			} else {
				// The installed night skin is used only if its recorded version is at least 3;
				// otherwise the bundled night.isk asset is added and the version recorded as 3, so
				// later calls apply it directly.
				boolean installed = false;
				String tag = "夜间模式";
				if (Config.AppThemesIsInstall(tag)) {
					int nightSkinVer = Config.GetInt("nightskin_ver", 0);
					if (nightSkinVer >= 3)
						installed = true;
				}
				if (installed) {
					applySkin("夜间模式");
				} else {
					try {
						if (Config.AddAppTheme(this.getAssets().open(
								"night.isk")) == true) {
							applySkin("夜间模式");
							Config.PutInt("nightskin_ver", 3);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Setting on but night skin inactive: switch to it, with the same version check and
			// asset fallback as above.
			if (Config.ReaderSec.iNightmode) {
				if (!SkinManager.getInstance().isNightMode()) {
					boolean installed = false;
					String tag = "夜间模式";
					if (Config.AppThemesIsInstall(tag)) {
						int nightSkinVer = Config.GetInt("nightskin_ver", 0);
						if (nightSkinVer >= 3)
							installed = true;
					}
					if (installed) {
						applySkin("夜间模式");
					} else {
						try {
							if (Config
									.AddAppTheme(this.getAssets().open(
											"night.isk")) == true) {
								applySkin("夜间模式");
								Config.PutInt("nightskin_ver", 3);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// Setting off: leave night mode only if it is active.
				if (SkinManager.getInstance().isNightMode()) {
					applySkin(SkinManager.getInstance().lastSkinName);
				}
			}
		}
	}

	/**
	 * Checks only the most recent task: the app counts as in the background when that task's top
	 * activity belongs to another package, and as in the foreground when the list is empty.
	 */
	public final boolean isAppInBackground() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			// another package's activity is on top of the task stack
			if (!runningTaskInfos.get(0).topActivity.getPackageName().equals(
					getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public final void exitApp() {
		ReadLogController.stop();
		TaskHub.release();
		// Backup type 1 saves a data backup stamped with the current time.
		if (Config.FilemanSec.iSysBackupType == 1 && systemBackupDone == false) {
			SystemSetting.backupData(this, System.currentTimeMillis());
			systemBackupDone = true;
		}
		// Synchronous, since the process ends below.
		sendWidgetUpdate(false);
		StorageDisplay.getInstance().unregister();
		BatchDownloader.stop();
		OpenStoreBatchDownloader.stop();
		ImageCache.release();
		HttpClientManager.release();
		InforSynHelper.destory();
		TransferManager.release();
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(homeKeyReceiver);
		ServerApiUtil.release();
		BooksDatabase.Destroy();
		Logger.logWithCaller("app now exited");
		// Closed only after the final log line is written.
		Logger.close();
		instance = null;
		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code called below can reach the application through getInstance.
		instance = this;
		// Finds this process's name by pid; if no entry matches, processName stays null and full
		// setup still runs.
		int myPid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
			if (processInfo.pid == myPid) {
				processName = processInfo.processName;
				break;
			}
		}
		// the widget process skips the application setup
		if (!"com.fenneLin.activityHd:widget".equalsIgnoreCase(processName)) {
			StorageDisplay.init();
			packageName = getPackageName();
			deviceId = DeviceId.getImei();
			PackageInfo packageInfo = null;
			try {
				String channeString;
				packageInfo = getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_CONFIGURATIONS);
				versionCode = packageInfo.versionCode;
				ApplicationInfo applicationInfo = getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				// Appending an empty string turns a missing metadata value into the text null; a
				// channel of abc gives the prefix abc_entry and the key abc.
				channeString = applicationInfo.metaData.get("UMENG_CHANNEL")
						+ "";
				OnlineParams.KChannelKeyPrefix = channeString + "_entry";
				OnlineParams.KChannelKey = String.valueOf(channeString);
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Without a stored value logoInfo stays null.
			String infoString = Config.GetString("logoinfo", null);
			if (infoString != null) {
				Type type = new LogoInfoTypeToken(this).getType();
				logoInfo = (AdInfo) gson.fromJson(infoString, type);
			}
			InforSynHelper.init();
			OnlineParams.ParseParamsDelay(this, 0);
			OnlineParams.PrepareCmccParams(this, 0);
			com.umeng.analytics.MobclickAgent.a();
			StatService.setSessionTimeOut(600);
			StatService.setSendLogStrategy(this,
					SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
			// Error reporting is enabled only when the online parameters ask for it.
			if (OnlineParams.iUmengErrReport == true)
				com.umeng.analytics.MobclickAgent.b();
			com.umeng.fb.UMFeedbackService.enableNewReplyNotification(this,com.umeng.fb.NotificationType.NotificationBar);
			Config.Parse();
			// Config is parsed before the skin is set up; results -1 and 1 each show a centered
			// toast about an automatic skin switch, and any other value shows none.
			int skinRet = SkinManager.initSkin();
			if (skinRet == -1) {
				CommonUtils.showCenteredToast(this,
						"阅读星自动为您切换到白天模式皮肤\n(提示：可在设置中修改)", 1);
			} else if (skinRet == 1) {
				CommonUtils.showCenteredToast(this,
						"阅读星自动为您切换到夜间模式皮肤\n(提示：可在设置中修改)", 1);
			}
			// The home-key receiver listens for the close-system-dialogs broadcast; exitApp
			// unregisters both receivers.
			homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
			registerReceiver(homeKeyReceiver, new IntentFilter(
					"android.intent.action.CLOSE_SYSTEM_DIALOGS"));
			connectivityReceiver = new ConnectivityReceiver();
			registerReceiver(connectivityReceiver, new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE"));
			AlleniaManager.splitWord(this, "海词词典", 0);
			checkPrivilegeChannel();
			// Clears the book-opening flag for the new process.
			OpenBookActivity.isOpening = false;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Adds only a garbage-collection request to the default low-memory handling.
		System.gc();
	}
}
