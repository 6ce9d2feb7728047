// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.util;

public final class Environment2 {
    private Environment2() {
    }

    public static boolean needsDeviceProfile() {
        return false;
    }

    public static void resetProfile() {
    }

    public static String getAppVersion() {
        return "";
    }
}
