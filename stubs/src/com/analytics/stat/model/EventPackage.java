// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

import java.util.ArrayList;
import java.util.List;

public class EventPackage {
    public String appKey;
    public String appId;
    public AppInfo appInfo;
    public DeviceInfo deviceInfo;
    public List<PackageItem> items = new ArrayList<PackageItem>();
}
