package com.allenia.dict.sdk.tool;

import android.util.Log;

/**
 * The SDK's log. Messages are strings or throwables; debug and info lines are written only when
 * AlleniaManager.DEBUG_LOG is set, warnings and errors always.
 */
public class LogUtil {

	private static String text(Object msg) {
		if (msg instanceof Throwable) {
			return Log.getStackTraceString((Throwable) msg);
		}
		return String.valueOf(msg);
	}

	public static void debug(String tag, Object msg) {
		if (AlleniaManager.DEBUG_LOG) {
			Log.d(tag, text(msg));
		}
	}

	public static void d(String tag, Object msg) {
		debug(tag, msg);
	}

	public static void log(String tag, Object msg) {
		if (msg instanceof Throwable) {
			error(tag, msg);
		} else {
			debug(tag, msg);
		}
	}

	public static void info(String tag, Object msg) {
		if (AlleniaManager.DEBUG_LOG) {
			Log.i(tag, text(msg));
		}
	}

	public static void logInfo(String tag, Object msg) {
		info(tag, msg);
	}

	public static void warn(String tag, Object msg) {
		Log.w(tag, text(msg));
	}

	public static void logWarn(String tag, Object msg) {
		warn(tag, msg);
	}

	public static void error(String tag, Object msg) {
		Log.e(tag, text(msg));
	}

	public static void e(String tag, Object msg) {
		error(tag, msg);
	}

	public static void logError(String tag, Object msg) {
		error(tag, msg);
	}
}
