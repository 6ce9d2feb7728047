// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

public class DeviceInfo {
    public String deviceId;
    public String imsi;
    public String cpuAbi;
    public String model;
    public String manufacturer;
    public String screenSize;
    public String screenDensity;
    public int timeZone;
    public String osVersion;
    public int networkType;
    public String language;
    public String mccMnc;
    public String operator;
    public String ip;
    public String reservedInfo;
    public String reservedData;
    public long timestamp;
    public String reservedText;
    public int reservedFlag;
    public int reservedValue;
}
