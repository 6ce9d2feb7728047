/*
 * Classifies the active connection, returning 1 for Wi-Fi and 2 for everything else, including
 * mobile data, other transports or no active network.
 */
package com.fennelin.util2;

import android.content.Context;
import android.net.ConnectivityManager;

public class OperatorUtil {
	public static int getNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != connManager && null != connManager.getActiveNetworkInfo()) {
			if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
		}
		return 2;
	}
}
