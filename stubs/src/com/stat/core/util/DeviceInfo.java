// Stand-in for the session library of the offer-wall SDK statistics (com.stat.core): keeps session times in preferences, records and reports nothing.
package com.stat.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.minevex.stat.StatConfig;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static boolean hasPermission(String permission) {
        return StatConfig.appContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) StatConfig.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
