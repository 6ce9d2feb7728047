/*
 * Tracks app sessions through message codes posted to the EventPoster handler, with all state kept
 * in static fields. start must run first: it loads the saved session ID and schedules the initial
 * upload. In handleMessage, a resume after more than 30 seconds away records the old session's
 * duration and opens a new one. A pause records its time and schedules a timer. Upload-triggering
 * codes wake EventPoster and re-queue a five-minute check.
 */
package com.minevex.stat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.UUID;

import com.stat.core.data.EventStore;
import com.stat.core.util.DeviceInfo;
import com.stat.core.util.Environment2;

public final class SessionTracker {

	/** 不在前台时触发上报的次数 */
	public static int foregroundCount = 0;

	/** 上次暂停时的开机时长 */
	private static long lastResumeTime = 0;

	/** 是否在前台 */
	private static boolean inForeground = false;

	/** 这次启动的ID */
	public static String sessionId;

	private static final int MSG_START_NEW_SESSION = 1;

	private static final int MSG_RESUME = 2;

	private static final int MSG_PAUSE = 3;

	private static final int MSG_INIT = 6;

	private static final int MSG_ON_TIMER = 7;

	private static final long DataCheckInterval = 1000 * 60 * 5;

	private static final long PollInterval = 1000 * 5;	// 5秒

	/**
	 * 读取保存的会话ID，记录首次启动时间，5秒后触发一次上报
	 */
	public static void start() {
		sessionId = Environment2.getPreferences().getString("pref.session.key", null);
		if (Environment2.getFirstLaunchTime() == 0L) {
			Environment2.setFirstLaunchTime(System.currentTimeMillis());
		}
		foregroundCount = 0;
		sendDelayed(MSG_INIT, PollInterval);
	}

	public static void sendDelayed(final int type, long delayMillis) {
		Handler handler = EventPoster.getHandler();
		Message msg = Message.obtain(handler, type);
		// Drops any pending message with the same code, so at most one of each is queued and its
		// delay restarts.
		handler.removeMessages(type);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	public static void handleMessage(final Message msg) {
		try {
			boolean post = false;
			boolean launchTimer = false;

			EventStore.open(StatConfig.appContext);

			switch (msg.what) {
				case MSG_START_NEW_SESSION : { // 触发上报，不在前台时计数
					if (!inForeground) {
						foregroundCount++;
					}
					post = true;
					break;
				}
				case MSG_RESUME : { // 程序重新回到前台触发的消息
					// Two or more background triggers ended the five-minute cycle, so one trigger
					// is restarted 5 seconds after coming back.
					if (foregroundCount >= 2) {
						sendDelayed(MSG_START_NEW_SESSION, PollInterval);
					}
					foregroundCount = 0;
					inForeground = true;
					Object obj = msg.obj;
					long curtime = System.currentTimeMillis();
					long pt = Environment2.getSessionStartTime();
					long rt = Environment2.getPauseTime();
					// rt is clamped to the session start. The duration is saved as (int)diff/1000
					// seconds, so 125000 ms gives 125 and the -1000 marker gives -1.
					if (rt <= pt) {
						rt = pt;
					}
					// 不足500毫秒的时长记为-1000
					long diff = rt - pt;
					if (diff < 500) {
						diff = -1000;
					}
					// A new session starts only after more than 30 seconds since the last pause,
					// for example when resuming 31 s after it.
					if (curtime - rt > 30000L) {
						if (!TextUtils.isEmpty(sessionId)) {
							EventStore.saveSessionDuration(sessionId, (int) diff / 1000);
						}
						sessionId = UUID.randomUUID().toString();	// 新建一个会话

						// store
						Context context = StatConfig.appContext;
						String psk = "pref.session.key";
						String value = sessionId;
						Environment2.getPreferences().edit().putString(psk, value).commit();

						Environment2.setSessionStartTime(curtime);	// 会话开始时间
						long last = Environment2.getLastSessionTime();
						// Milliseconds since the previous session start, or 0 when there was none.
						long interval = 0 != last ? curtime - last : 0;

						Environment2.setLastSessionTime(curtime);

						int ns = DeviceInfo.isNetworkConnected() ? 1 : -1;

						EventStore.saveSessionStart(sessionId, curtime, interval, ns);	// 存会话信息
					}

					// 暂停后1秒内恢复时取消定时上报
					if (SystemClock.elapsedRealtime() - lastResumeTime < 1000) {
						// lastResumeTime is set when pausing, so this measures the time since the
						// last pause on the monotonic clock.
						EventPoster.getHandler().removeMessages(MSG_ON_TIMER);
						launchTimer = false;
					} else
					if (Environment2.hasRecentUpload()) {
						launchTimer = false;
					} else {
						sendDelayed(MSG_START_NEW_SESSION, 0);
					}
					break;
				}
				case MSG_PAUSE : {  // 暂停

					inForeground = false;

					long curtime = System.currentTimeMillis();
					Object obj = msg.obj;

					// store
					Environment2.setPauseTime(curtime);
					// 10秒后触发一次上报
					sendDelayed(MSG_ON_TIMER, 10000L);
					lastResumeTime = SystemClock.elapsedRealtime();
					break;
				}
				case MSG_ON_TIMER : {
					post = true;
					// launchTimer keeps timer-driven uploads from re-queuing the five-minute
					// check.
					launchTimer = true;
					break;
				}
				case MSG_INIT : {
					post = true;
					break;
				}
			}

			EventStore.close();

			if (post) {
				EventPoster.getInstance().wakeUp();		// 唤醒一次上传任务进行上传
				// Rescheduling stops once two triggers have fired in the background. The second
				// five-minute trigger brings foregroundCount to 2 and ends the cycle until the
				// next resume.
				if (foregroundCount < 2 && !launchTimer) {
					// 重置Timer
					sendDelayed(MSG_START_NEW_SESSION, DataCheckInterval);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
