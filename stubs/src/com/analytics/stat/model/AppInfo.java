// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

public class AppInfo {
    public String packageName;
    public String packageVersion;
    public String versionCode;
    public String appVersion;
    public String sdkVersion;
    public String channelId;
    public String installSource;
    public long installTime;
}
