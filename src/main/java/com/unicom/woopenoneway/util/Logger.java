package com.unicom.woopenoneway.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The payment flow's step log: logStart/logEnd time a step, info/debug note events; lines are kept
 * until flush() writes them to the system log. Also reads the SDK's saved preferences and makes the
 * random resource code of the number-query SMS.
 */
public final class Logger {

	private static final String TAG = "UnicomPay";
	private static final String PREFS = "unicom_woopenoneway";
	private static final List<String> lines = new ArrayList<String>();

	/** Start of the step being timed, in ms; 0 when none is timed. */
	public static long startTime = 0L;

	private static synchronized void add(String line) {
		lines.add(line);
		Log.d(TAG, line);
	}

	public static void logStart(String step) {
		startTime = System.currentTimeMillis();
		add(step);
	}

	public static void logEnd(String step) {
		long elapsed = startTime == 0L ? 0L : System.currentTimeMillis() - startTime;
		add(step + " (" + elapsed + " ms)");
	}

	public static void info(String message) {
		add(message);
	}

	public static void debug(String message) {
		add(message);
	}

	public static synchronized void flush() {
		for (String line : lines) {
			Log.i(TAG, line);
		}
		lines.clear();
	}

	public static String getPreference(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** A fresh random code (8 digits) that ties the query SMS to the number lookup. */
	public static String newCode() {
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}
}
