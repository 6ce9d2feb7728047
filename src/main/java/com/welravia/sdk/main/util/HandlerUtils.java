package com.welravia.sdk.main.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Posts HttpHelper's results to the caller's Handler.
 */
public class HandlerUtils {

	public static void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/** arg1 carries index, obj the result, and the data bundle "str" the extra string. */
	public static void sendMessage(Handler handler, int what, int index, Object obj, String str) {
		Message msg = handler.obtainMessage(what, index, 0, obj);
		Bundle data = new Bundle();
		data.putString("str", str);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
