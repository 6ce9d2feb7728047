/*
 * Static entry points for the offer wall. initialize sets up storage directories, the provider
 * center, the stored balance, the image cache, download tasks, the float ball, polling, statistics
 * and a background service. destory unregisters the download listener, clears the installed-app
 * cache, cancels a notification, detaches the float ball, stops polling and stops the service.
 * Balance methods go through the BalanceStore singleton: addReward and consume read the current
 * value and save a new one. The remaining methods open the wall activity, show, hide or dock the
 * float ball, or forward listeners and requests to DownloadTaskManager and the provider center.
 */
package com.fennelin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltarix.ImageLoader;
import com.minevex.stat.StatConfig;
import com.fennelin.apps.InstalledAppManager;
import com.fennelin.balance.BalanceStore;
import com.fennelin.f.provider.Providers;
import com.fennelin.download.DownloadTaskManager;
import com.fennelin.downloadui.FloatBallView;
import com.fennelin.listener.fennelinAppActiveListener;
import com.fennelin.listener.fennelinChannelListener;
import com.fennelin.listener.fennelinConsumeListener;
import com.fennelin.poll.PollManager;
import com.fennelin.service.fennelinService;
import com.fennelin.util.StorageUtils;
import com.fennelin.web.fennelinWebAcitivity;

/**
 * 积分墙接口
 * 
 */
public class fennelinPlatform {
	/**
	 * Consume error codes. consume passes the same numbers as literals to
	 * fennelinConsumeListener.onError.
	 */
	public static final int MINEVEX_ERROR_ILLEGAL_CONSUNE = 1;

	public static final int MINEVEX_ERROR_BALANCE_NO_ENOUGH = 2;

	/**
	 * A separate set of codes whose values overlap with the consume codes above. For example, 1
	 * and 2 appear in both sets, so a code alone does not show which set it belongs to.
	 */
	public static final int MINEVEX_NET_ERROR = 0;

	public static final int MINEVEX_ACTIVATION_FAILURE = 2;

	public static final int MINEVEX_ADVERTSING_EXPIRED = 3;

	public static final int MINEVEX_DUPLICATE_ACTIVATION = 1;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param appId
	 * @param appKey
	 */
	public static void initialize(Context context, int appId, String appKey) {
		// Delegates with sdkVersion 1001.
		initialize(context, appId, appKey, 1001);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param appId
	 * @param appKey
	 */
	public static void initialize(Context context, int appId, String appKey,
			int sdkVersion) {
		// Runs first, ahead of the balance load and the image cache setup.
		StorageUtils.ensureDirectories(context);

		// Receives the application context rather than the caller's context, like every component
		// set up below except the balance load, the statistics init and resumeActiveTasks.
		Providers.getProviderCenter().init(context.getApplicationContext(), appId,
				appKey, sdkVersion);

		// 读取积分
		BalanceStore.getInstance().loadFile(context);

		ImageLoader.getInstance().setCachePath(context.getApplicationContext(),
				"/.minevex/image/");

		DownloadTaskManager downloadTaskManager = DownloadTaskManager
				.getInstance();
		// The download listener is registered before active tasks are resumed.
		downloadTaskManager.registerListener();
		downloadTaskManager.resumeActiveTasks(context);

		// 显示浮球
		FloatBallView floatView = FloatBallView
				.getInstance(context.getApplicationContext());
		// The ball is attached before polling is switched on, the reverse of the order used in
		// destory.
		floatView.attach();
		floatView.setPolling(true);

		Providers.getStartupProvider().load(context);

		PollManager.getInstance().start(context.getApplicationContext());

		// 初始化统计SDK参数
		StatConfig.init(context, appKey,"minevex_web_sdk");

		// The background service is started last, once every component above has been set up.
		context.getApplicationContext().startService(
				new Intent(context.getApplicationContext(),
						fennelinService.class));
	}

	/**
	 * 启动积分墙
	 * 
	 * @param context
	 */
	public static void showOfferWall(Context context) {
		context.startActivity(new Intent(context, fennelinWebAcitivity.class));
	}

	/**
	 * 查询积分
	 * 
	 * @param context
	 */
	public static long getBalance(Context context) {
		return BalanceStore.getInstance().getBalance(context);
	}

	/**
	 * 增加积分
	 * 
	 * @param context
	 * @param value
	 */

	public static void addReward(Context context, long value) {
		// Adds value to the stored balance with no check on its sign, so a negative value lowers
		// it. For example, 100 plus -30 saves 70.
		long oldBalance = getBalance(context);

		long newBalance = oldBalance + value;

		BalanceStore.getInstance().saveBalance(context, newBalance);
	}

	/**
	 * 扣除积分
	 * 
	 * @param context
	 * @param value
	 * @param listener
	 */

	public static void consume(Context context, long value,
			fennelinConsumeListener listener) {
		// The balance is read once, before both checks. For example, a balance of 50 with a value
		// of 20 saves 30 and then calls onSuccess.
		long balance = getBalance(context);
		if (value < 0) {
			// Code 1 matches MINEVEX_ERROR_ILLEGAL_CONSUNE; a negative amount is rejected before
			// the balance check.
			listener.onError(1, "消费金额不能为负数");
		} else if (value > balance) {
			// Code 2 matches MINEVEX_ERROR_BALANCE_NO_ENOUGH; an amount equal to the balance
			// passes and leaves 0.
			listener.onError(2, "余额不足");
		} else {
			// onSuccess is called only after the reduced balance has been saved.
			BalanceStore.getInstance().saveBalance(context, balance - value);
			listener.onSuccess();
		}

	}

	/**
	 * 摧毁接口
	 * 
	 * @param context
	 */
	public static void destory(Context context) {
		DownloadTaskManager.getInstance().unregisterListener();
		// Called on the application context right after the listener is removed.
		DownloadTaskManager.getInstance().resumeDownloads(
				context.getApplicationContext());
		InstalledAppManager.getInstance().clearCache();

		NotificationManager notificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);

		// The notification id is the hash code of the package name, so only the notification
		// posted under that id is cancelled.
		notificationManager.cancel(context.getApplicationContext()
				.getPackageName().hashCode());

		// 停止浮球
		FloatBallView floatView = FloatBallView
				.getInstance(context.getApplicationContext());
		// Polling stops before the ball is detached.
		floatView.setPolling(false);
		floatView.detach();

		PollManager.getInstance().stop();

		context.getApplicationContext().stopService(
				new Intent(context.getApplicationContext(),
						fennelinService.class));
	}

	/**
	 * 设置设置激活状态监听器
	 * 
	 * @param listener
	 *            激活监听器
	 */
	public static void setAppActivedListener(fennelinAppActiveListener listener) {
		// Forwards the listener to the DownloadTaskManager singleton.
		DownloadTaskManager.getInstance().setActiveListener(listener);
	}

	/**
	 * 请求渠道功能是否开启
	 * 
	 * @param context
	 *            上下文
	 */
	public static void requestChannelEnable(Context context,
			fennelinChannelListener listener) {
		// Passes the caller's context as given, not the application context.
		Providers.getProviderCenter().requestChannelEnable(context, listener);
	}

	/**
	 * 展示浮窗
	 * 
	 * @param context
	 *            上下文
	 */
	public static void showFloatView(Context context) {
		FloatBallView floatView = FloatBallView
				.getInstance(context.getApplicationContext());
		floatView.show();
		// Polling starts after the ball is shown; hideFloatView stops polling before hiding it.
		floatView.setPolling(true);
	}

	/**
	 * 隐藏浮窗
	 * 
	 * @param context
	 *            上下文
	 */
	public static void hideFloatView(Context context) {
		FloatBallView floatView = FloatBallView
				.getInstance(context.getApplicationContext());
		floatView.setPolling(false);
		floatView.hide();
	}

	/**
	 * 设置浮窗停靠位置
	 * 
	 * @param context
	 *            上下文
	 * @param x
	 *            浮窗x坐标
	 * @param y
	 *            浮窗y坐标
	 */
	public static void setFloatViewPosition(Context context, int x, int y) {
		FloatBallView floatView = FloatBallView
				.getInstance(context.getApplicationContext());
		// x and y are passed to dockAt unchanged, with no range check here.
		floatView.dockAt(x, y);
	}
}
