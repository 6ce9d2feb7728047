// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.util;

import android.os.Build;

import com.analytics.stat.model.DeviceProfile;

import java.util.Locale;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Nothing is ever sent, so the poster is never woken. */
    public static boolean isNetworkEnabled() {
        return false;
    }

    public static String getAppKey() {
        return "";
    }

    public static String getPackageVersion() {
        return "";
    }

    public static String getVersionCode() {
        return "";
    }

    public static String getInstallSource() {
        return "";
    }

    public static long getInstallTime() {
        return 0L;
    }

    public static String getDeviceId() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getScreenSize() {
        return "";
    }

    public static String getScreenDensity() {
        return "";
    }

    public static boolean isWifi() {
        return false;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getMccMnc() {
        return "";
    }

    public static String getOperator() {
        return "";
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static DeviceProfile getDeviceProfile() {
        return new DeviceProfile();
    }
}
