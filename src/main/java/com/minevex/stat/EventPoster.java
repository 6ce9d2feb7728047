/*
 * Uploads stored analytics events in size-capped batches on one background thread, and owns a
 * handler whose looper thread passes messages to SessionTracker. getInstance or getHandler lazily
 * creates the singleton, starts its upload thread and builds the handler. wakeUp records a pending
 * send and notifies that thread, whose run loop calls postEvents. postEvents builds an
 * EventPackage from app info, device info, an optional device profile and stored events,
 * estimating the encoded size so it stops near 20480 bytes. It uploads the package and, on
 * success, clears the sent items from EventStore; static retry and pending-send flags decide
 * whether SessionTracker is asked for a follow-up soon or with a delay of 300000.
 */
package com.minevex.stat;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.analytics.stat.model.AppInfo;
import com.analytics.stat.model.DeviceInfo;
import com.analytics.stat.model.DeviceProfile;
import com.analytics.stat.model.Event;
import com.analytics.stat.model.EventPackage;
import com.analytics.stat.model.PackageItem;
import com.analytics.stat.store.EventStore;
import com.analytics.stat.codec.SizeUtil;
import com.analytics.stat.util.DeviceUtil;
import com.analytics.stat.util.Environment2;
import com.analytics.stat.util.JsonSerializer2;
import com.analytics.stat.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Post data thread.
 */
final class EventPoster implements Runnable {
    /**
     * Lazily created singleton; initialize assigns it once under the class lock and starts its run
     * loop on a new thread.
     */
    private static EventPoster instance = null;

    /**
     * Handler bound to workerThread's looper, created together with the instance; postEvents
     * removes queued messages of type 1 from it before rescheduling.
     */
    private static Handler handler = null;

    /**
     * Consecutive failed uploads, shared across calls; reset to 0 on success or once it has passed
     * MAX_RETRY_COUNT.
     */
    private static int retryCount = 0;

    /**
     * With value 1, postEvents uploads while retryCount is 0 or 1: a failure at 0 gives 1, a
     * second failure gives 2, and the next call backs off instead of uploading.
     */
    private static final int MAX_RETRY_COUNT = 1;

    /**
     * Wall-clock time of the last upload attempt, success or failure; postEvents skips any call
     * within 10 seconds of it, and since it starts at 0 the first call is not skipped.
     */
    private long lastSendTime;

    /**
     * Set when events were left behind by the size cap or an upload failed; run then asks
     * SessionTracker for message 1 with no delay and clears it.
     */
    private static boolean pendingSend = false;

    /**
     * Wake-ups not yet consumed by run; wakeUp raises it only while it is 1 or less, so it tops
     * out at 2, and run lowers it once per pass.
     */
    private int pendingNotify = 0;

    /**
     * Started in the static initializer so its looper exists before initialize builds the handler
     * on it.
     */
    private static HandlerThread workerThread = new HandlerThread("ProcessingThread");

    private EventPoster() {
        // do nothing.
    }

    static {
        // Must run before getLooper is called; getLooper then waits until the thread has prepared
        // its looper.
        workerThread.start();
    }

    public static synchronized EventPoster getInstance() {
        initialize();
        return instance;
    }

    /**
     * Runs under the class lock, so concurrent first calls create only one instance, one upload
     * thread and one handler.
     */
    private static synchronized void initialize() {
        if (instance == null) {
            instance = new EventPoster();
            // The new thread enters run and waits there until wakeUp records a pending send.
            new Thread(instance).start();
            handler = new MessageHandler(workerThread.getLooper());
        }
    }

    public static synchronized Handler getHandler() {
        initialize();
        return handler;
    }

    /**
     * Network is ready, notify sending event.
     */
    public final synchronized void wakeUp() {
        // A wake-up counts only while the network is up; otherwise the request is dropped rather
        // than queued.
        if (DeviceUtil.isNetworkEnabled()) {
            if (pendingNotify <= 1) {
                pendingNotify++;
                String[] notifyMessage = {"PostData thread will notify...", "onlyhere"};
                Logger.print();
                // The synchronized method holds this object's lock, as notify requires; run
                // releases that lock only inside wait, so this call blocks until the upload thread
                // is idle.
                notify();
            }
        } else {
            Log.w("AcmeAnalytics", "network is disabled.");
        }
    }

    @Override
    public final void run() {
        try {
            synchronized (this) {
                while (true) {
                    // Waits when no wake-up is pending or the network is off; after waking it goes
                    // on without checking again, so an interrupt also leads to one send attempt.
                    if (pendingNotify == 0 || !DeviceUtil.isNetworkEnabled()) {
                        try {
                            String[] waitMessage = {"PostData thread will wait...", "onlyhere"};
                            Logger.print();
                            this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Consume one wake-up before sending.
                        pendingNotify--;
                        // post data.
                        postEvents();
                        // A batch left events behind or failed, so SessionTracker is asked for
                        // message 1 with a delay of 0, leading to another pass.
                        if(pendingSend) {
                            SessionTracker.sendDelayed(1, 0L);
                            pendingSend = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * send events.
     */
    private synchronized void postEvents() throws IOException {
        // parpare cached device info, app info, device profile.
        if(System.currentTimeMillis() - lastSendTime < 1000*10) {
            // A call within 10,000 ms of the last attempt returns before building or uploading
            // anything, leaving stored events for a later pass.
            String[] logMessage = {"last send less in 10 sec, ignore..."};
            Logger.print();
            return;
        }

        EventPackage eventPackage = new EventPackage();

        eventPackage.appKey = DeviceUtil.getAppKey();
        eventPackage.appId = StatConfig.getAppId();
        eventPackage.appInfo = initAppInfo();
        eventPackage.deviceInfo = initDeviceInfo();

        // packageSize is a running byte estimate of the encoded package, built from SizeUtil field
        // sizes plus fixed byte counts, and checked against the 20480-byte cap below.
        int packageSize = SizeUtil.intSize(5);
        packageSize += SizeUtil.sizeOf(eventPackage.appKey);
        packageSize += SizeUtil.sizeOf(eventPackage.appId);

        // App info...
        packageSize = initAppInfoPkgSize(packageSize, eventPackage);

        // Device info ...
        packageSize = initDeviceInfoPkgSize(packageSize, eventPackage);

        // fixed trailer bytes
        packageSize += 3;

        packageSize += 0;

        // preparing device profile.
        boolean hasDeviceProfile = false;
        // The profile item is added only when Environment2 asks for it; clearSentData resets the
        // profile after a successful upload.
        if (Environment2.needsDeviceProfile()) {
            String[] logMessage = {"Prepare init Device profile"};
            Logger.print();
            PackageItem deviceProfilePkgItem = new PackageItem();
            // type 1: device profile item
            deviceProfilePkgItem.type = 1;
            deviceProfilePkgItem.deviceProfile = DeviceUtil.getDeviceProfile();
            eventPackage.items.add(deviceProfilePkgItem);
            // The profile's size is counted before any event, so events only get the room that is
            // left.
            packageSize = initExtraDeviceProfilePackage(packageSize, deviceProfilePkgItem);
            hasDeviceProfile = true;
        }

        // The store is opened only to read the event list and closed again before the upload.
        EventStore.open(StatConfig.appContext);
        List<Event> events = EventStore.getEvents();

        List<Event> postedData = new ArrayList<Event>();
        int eventNum = 0;
        for (Event event : events) {
            eventNum++;
            PackageItem packageItem = new PackageItem();
            // type 2: event item
            packageItem.type = 2;
            packageItem.event = event;
            // Per-event estimate from the SizeUtil sizes of its id, name, status, count and value,
            // plus fixed int entries.
            int eventPkgSize = SizeUtil.intSize(7);
            eventPkgSize += SizeUtil.sizeOf(event.eventId);
            eventPkgSize += SizeUtil.sizeOf(event.eventName);
            eventPkgSize += SizeUtil.intSize(event.status);
            eventPkgSize += SizeUtil.intSize(event.count);
            eventPkgSize += SizeUtil.intSize(event.value);
            eventPkgSize += SizeUtil.intSize(0);
            eventPkgSize += SizeUtil.intSize(0);

            // Stops at the first event that would push the total past 20480, but the first event
            // is always taken, so even an oversized one gets sent. Example: a total of 20000 and a
            // 600-byte third event gives 20600 > 20480, so the batch keeps two events and
            // pendingSend asks for another pass.
            if (packageSize + eventPkgSize > 20480 && eventNum > 1) {
                pendingSend = true;
                break;
            } else {
                packageSize += eventPkgSize;
                postedData.add(event);
                eventPackage.items.add(packageItem);
            }
        }
        EventStore.close();

        // With no profile and no items there is nothing to send, and lastSendTime and retryCount
        // stay unchanged.
        if (hasDeviceProfile == false && eventPackage.items.size() == 0) {
            eventPackage = null;
        }else{
            String[] logMessage = {"********************** EventPackage **********************" + JsonSerializer2.serialize(eventPackage)};
            Logger.print();
        }

        if (eventPackage != null) {
            // On failure the events stay in the store for the next pass. Once retryCount is over
            // MAX_RETRY_COUNT, no upload happens: the counter and pendingSend reset, queued
            // message 1 is removed from the handler, and SessionTracker is asked to send it with
            // delay 300000.
            if (retryCount <= MAX_RETRY_COUNT) {
                String[] postMessage = {"Post data to server..."};
                Logger.print();
                boolean sendSuccess = Uploader.upload(eventPackage);
                String[] resultMessage = {"server return success:" + sendSuccess};
                Logger.print();
                if (sendSuccess) {
                    retryCount = 0;
                    clearSentData(eventPackage);
                } else {
                    retryCount++;
                    pendingSend = true;
                }
                // Recorded after every attempt, so the 10-second throttle applies after failures
                // too.
                lastSendTime = System.currentTimeMillis();
            } else {
                retryCount = 0;
                pendingSend = false;
                getHandler().removeMessages(1);
                SessionTracker.sendDelayed(1, 300000L);
            }
        }
    }

    /**
     * if send is success, remove data.
     */
    private static void clearSentData(EventPackage eventPackage) {
        String[] logMessage = {"Send Success, Clear Data"};
        Logger.print();
        // Only items in the uploaded package are touched, so events cut off by the size cap stay
        // stored.
        EventStore.open(StatConfig.appContext);
        for (PackageItem pItem : eventPackage.items) {
            switch (pItem.type) {
                case 1:
                    // device profile item
                    Environment2.resetProfile();
                    break;
                case 2:
                    // event item
                    Event event = pItem.event;
                    // Status 1 events are marked sent, status 3 events are deleted, and events
                    // with any other status are left as they are.
                    if (event.status == 1) {
                        EventStore.markSent(event.eventId);
                    } else if (event.status == 3) {
                        EventStore.deleteEvent(event.eventId);
                    }
                    break;
            }
        }
        EventStore.close();
    }

    /**
     * init APP info.
     */
    private static AppInfo initAppInfo() {
        AppInfo appInfo = null;
        // Returns null when no application context has been set; initDeviceInfo does the same.
        if (StatConfig.appContext == null) {
            return appInfo;
        }

        appInfo = new AppInfo();
        appInfo.packageName = StatConfig.appContext.getPackageName();
        appInfo.packageVersion = DeviceUtil.getPackageVersion();
        appInfo.versionCode = DeviceUtil.getVersionCode();
        appInfo.appVersion = Environment2.getAppVersion();
        appInfo.sdkVersion = StatConfig.getSdkVersion();
        appInfo.channelId = StatConfig.getChannelId();
        appInfo.installSource = DeviceUtil.getInstallSource();
        // install time is queried but reported as 0
        DeviceUtil.getInstallTime();
        appInfo.installTime = 0;
        return appInfo;
    }

    /**
     * init Device info.
     */
    private static DeviceInfo initDeviceInfo() {
        DeviceInfo deviceInfo = null;
        if (StatConfig.appContext == null) {
            return deviceInfo;
        }
        deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = DeviceUtil.getDeviceId();
        deviceInfo.imsi = DeviceUtil.getImsi();
        deviceInfo.cpuAbi = Build.CPU_ABI;
        deviceInfo.model = DeviceUtil.getDeviceModel();
        deviceInfo.manufacturer = DeviceUtil.getManufacturer();
        deviceInfo.screenSize = DeviceUtil.getScreenSize();
        deviceInfo.screenDensity = DeviceUtil.getScreenDensity();

        // Raw offset in whole hours, ignoring daylight saving and truncating toward zero: a raw
        // offset of 19800000 ms (UTC+5:30) gives 5.
        int timeZoneOff = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        deviceInfo.timeZone = timeZoneOff;
        deviceInfo.osVersion = "Android+" + Build.VERSION.RELEASE;
        // 0 for Wi-Fi, 1 for any other connection.
        deviceInfo.networkType = DeviceUtil.isWifi() ? 0 : 1;
        deviceInfo.language = DeviceUtil.getLanguage();
        deviceInfo.mccMnc = DeviceUtil.getMccMnc();
        deviceInfo.operator = DeviceUtil.getOperator();
        deviceInfo.timestamp = DeviceUtil.getTimeStamp();
        deviceInfo.reservedText = "";
        deviceInfo.reservedFlag = 0;
        deviceInfo.reservedValue = 0;
        return deviceInfo;
    }

    /**
     * count app info size.
     */
    private static int initAppInfoPkgSize(int packageSize, EventPackage eventPackage) {
        // Returns the running total grown by the size of each app-info field, with 1 byte counted
        // for a boolean.
        AppInfo ai = eventPackage.appInfo;
        packageSize += SizeUtil.intSize(9);
        packageSize += SizeUtil.sizeOf(ai.packageName);
        packageSize += SizeUtil.sizeOf(ai.packageVersion);
        packageSize += SizeUtil.sizeOf(ai.versionCode);
        packageSize += SizeUtil.sizeOf(ai.appVersion);
        packageSize += SizeUtil.sizeOf(ai.sdkVersion);
        packageSize += SizeUtil.sizeOf(ai.channelId);
        packageSize += 1; // boolean
        packageSize += SizeUtil.sizeOf(ai.installSource);
        packageSize += SizeUtil.sizeOf(ai.installTime);
        return packageSize;
    }

    /**
     * count device info size.
     */
    private static int initDeviceInfoPkgSize(int packageSize, EventPackage eventPackage) {
        // Also counts fields that initDeviceInfo does not set (ip, reservedInfo, reservedData),
        // plus fixed bytes for two doubles and a boolean.
        DeviceInfo di = eventPackage.deviceInfo;
        packageSize += SizeUtil.intSize(18);

        packageSize += SizeUtil.sizeOf(di.deviceId);
        packageSize += SizeUtil.sizeOf(di.imsi);
        packageSize += SizeUtil.intSize(2); // location
        packageSize += 9; // double
        packageSize += 9; // double
        packageSize += SizeUtil.sizeOf(di.cpuAbi);
        packageSize += SizeUtil.sizeOf(di.model);
        packageSize += SizeUtil.sizeOf(di.manufacturer);
        packageSize += SizeUtil.sizeOf(di.screenSize);
        packageSize += SizeUtil.sizeOf(di.screenDensity);
        packageSize += SizeUtil.intSize(di.timeZone);
        packageSize += SizeUtil.sizeOf(di.osVersion);
        packageSize += SizeUtil.intSize(di.networkType);
        packageSize += SizeUtil.sizeOf(di.language);
        packageSize += 1; // boolean
        packageSize += SizeUtil.sizeOf(di.operator);
        packageSize += SizeUtil.sizeOf(di.mccMnc);
        packageSize += SizeUtil.sizeOf(di.ip);
        packageSize += SizeUtil.sizeOf(di.reservedInfo);
        packageSize += SizeUtil.sizeOf(di.reservedData);
        packageSize += SizeUtil.sizeOf(di.timestamp);
        return packageSize;
    }

    /**
     * count device profile size.
     */
    private static int initExtraDeviceProfilePackage(int packageSize, PackageItem deviceProfilePkgItem) {
        // Sums the item in a local first, including its type, then adds it to the total; each
        // float counts 5 bytes and the boolean 1.
        int pkgItemSize;
        pkgItemSize = SizeUtil.intSize(deviceProfilePkgItem.type);

        pkgItemSize += SizeUtil.intSize(27);
        DeviceProfile dp = deviceProfilePkgItem.deviceProfile;

        pkgItemSize += SizeUtil.sizeOf(dp.hardwareName);
        pkgItemSize += SizeUtil.intSize(dp.cpuCount);
        pkgItemSize += 5; // float
        pkgItemSize += SizeUtil.sizeOf(dp.cpuName);
        pkgItemSize += SizeUtil.sizeOf(dp.kernelVersion);
        pkgItemSize += SizeUtil.sizeOf(dp.basebandVersion);
        pkgItemSize += SizeUtil.intSize(dp.screenWidth);
        pkgItemSize += SizeUtil.intSize(dp.screenHeight);
        pkgItemSize += SizeUtil.intSize(dp.densityDpi);
        pkgItemSize += SizeUtil.intSize(dp.totalMemory);
        pkgItemSize += SizeUtil.intSize(dp.totalStorage);
        pkgItemSize += SizeUtil.intSize(dp.externalStorage);
        pkgItemSize += SizeUtil.intSize(dp.sdkInt);
        pkgItemSize += 5; // float
        pkgItemSize += 5; // float
        pkgItemSize += SizeUtil.intSize(dp.cameraCount);
        pkgItemSize += SizeUtil.sizeOf(dp.serialNumber);
        pkgItemSize += SizeUtil.sizeOf(dp.board);
        pkgItemSize += SizeUtil.sizeOf(dp.brand);
        pkgItemSize += SizeUtil.sizeOf(dp.bootloader);
        pkgItemSize += SizeUtil.sizeOf(dp.hardware);
        pkgItemSize += SizeUtil.sizeOf(dp.fingerprint);
        pkgItemSize += SizeUtil.sizeOf(dp.buildId);
        pkgItemSize += 1; // boolean
        pkgItemSize += SizeUtil.sizeOf(dp.buildTags);
        pkgItemSize += SizeUtil.sizeOf(dp.buildType);
        pkgItemSize += SizeUtil.sizeOf(dp.buildUser);
        packageSize += pkgItemSize;
        return packageSize;
    }
}
