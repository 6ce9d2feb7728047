// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

public class PackageItem {
    public int type;
    public DeviceProfile deviceProfile;
    public Event event;
}
