// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

public class DeviceProfile {
    public String hardwareName;
    public int cpuCount;
    public String cpuName;
    public String kernelVersion;
    public String basebandVersion;
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    public int totalMemory;
    public int totalStorage;
    public int externalStorage;
    public int sdkInt;
    public int cameraCount;
    public String serialNumber;
    public String board;
    public String brand;
    public String bootloader;
    public String hardware;
    public String fingerprint;
    public String buildId;
    public String buildTags;
    public String buildType;
    public String buildUser;
}
