/*
 * Runs one ad request on its own thread and hands the resulting ad list to a handler as a Message.
 * With source 1 it reads a stored JSON reply from SharedPreferences; otherwise it sends the
 * parameters to the server through AdClient. Both paths pass the reply through applyResponse,
 * which copies server settings into the shared AdManager and AdConfig before returning the ads.
 * Two cache slots exist, chosen by whether the slot id is empty, and a cached reply is deleted
 * when it is read, so each one is replayed at most once.
 */
package com.umeng.newxp.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.common.Logger;
import com.umeng.common.util.StringHelper;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.config.AdConfig;
import com.umeng.newxp.net.AdClient;
import com.umeng.newxp.net.AdRequest;
import com.umeng.newxp.net.AdResponse;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Set the request parameters and begin to request.
 * For get the ad content!
 */
final class RequestThread extends Thread {
    final AdManager manager;
    ResultListener listener;
    /**
     * Only the value 1 selects the cache path in run; any other value goes to the network.
     */
    private int source;// 1: Request from cache, otherwise request from server
    /**
     * Caller-supplied request parameters; when null, requestFromNetwork asks the manager to build
     * them.
     */
    private Map<String, Object> params;
    /**
     * Receives the Message that run posts; it is built with a reference to this thread.
     */
    private Handler handler = new PageChangeListener4(this);

    public RequestThread(AdManager manager, ResultListener listener, int source, Map<String, Object> params) {
        this.manager = manager;
        this.listener = listener;
        this.source = source;
        this.params = params;
    }

    /**
     * Returns the non-empty ad list, or null when there are no parameters, no JSON reply, an empty
     * list or an exception while applying it.
     */
    private List<AdItem> requestFromNetwork() {
        // Random number used only to tag the error log line.
        int dd = new Random().nextInt(1000);
        boolean notChangeCache = false;

        Map<String, Object> params = null;
        if (this.params != null) {
            params = this.params;
        } else {
            params = manager.buildParams();
        }

        // With no parameters there is nothing to send, so no manager state changes.
        if (params == null) {
            return null;
        }

        // An empty slot id puts the result into the first cache, otherwise into the second cache
        if (params.containsKey("sid")) {
            // The sid value must be a String; any other type throws here, outside the try below.
            String slot = (String) params.get("sid");
            if (TextUtils.isEmpty(slot)) {
                notChangeCache = true;
            }
        } else {
            // A missing sid counts the same as an empty one.
            notChangeCache = true;
        }
        // Request data from network
        AdClient response = new AdClient();
        AdRequest requestLive = new AdRequest(params);
        AdResponse resPacket = null;
        JSONObject resStr = null;
        resPacket = response.send(requestLive);

        // A null reply or one without a JSON body returns before applyResponse, so the manager
        // keeps its earlier settings.
        if (resPacket == null || resPacket.json == null) {
            return null;
        }

        resStr = resPacket.json;
        Logger.info(AdConfig.TAG, "\trequestLive get resStr:\t" + resStr.toString());
        List<AdItem> adlist = null;
        try {
            // applyResponse updates manager state even when the list turns out empty.
            adlist = applyResponse(resPacket);
            // Put the retrieved data into cache
            if (adlist != null && adlist.size() > 0) {
                // When a listener is set, the ads are returned without being written to the cache.
                if (listener == null) {
                    SharedPreferences data = manager.context.getSharedPreferences(manager.prefsName, Context.MODE_PRIVATE);
                    // Locks the preferences object that loadFromCache also locks, so their
                    // edit-and-commit sequences do not interleave.
                    synchronized (data) {
                        Editor ed = data.edit();
                        // One timestamp serves both slots, and loadFromCache checks its age only
                        // on a first-cache read.
                        ed.putLong(manager.cacheTimeKey, System.currentTimeMillis());
                        if (notChangeCache) {
                            ed.putString(manager.firstCacheKey, resPacket.json.toString());
                            ed.commit();
                        } else {
                            ed.putString(manager.secondCacheKey, resPacket.json.toString());
                            ed.commit();
                        }
                    }
                }
            } else {
                // An empty list is turned into null so callers see a single value for no ads.
                adlist = null;
            }
        } catch (Exception e) {
            Logger.error(manager.tag, dd + "  request from network error:", e);
            adlist = null;
        }
        return adlist;
    }

    /**
     * Set the parameters by network response.The parameters of manager.
     * 
     * @param resPacket
     *            network response.
     */
    private List<AdItem> applyResponse(AdResponse resPacket) {
        // Called from both the network and cache paths, so replaying a cached reply reapplies its
        // stored settings. The Fixed flags keep locally set values from being overwritten.
        if (!manager.defaultSiteFixed) {
            // Only 1 means true; 0 or any other value gives false.
            manager.defaultSite = (resPacket.defaultSite == 1);
        }
        AdConfig.globalFlag = (resPacket.globalFlag == 1);

        // A null or empty token is stored as the empty string, so sessionToken is never null after
        // this.
        if (TextUtils.isEmpty(resPacket.sessionToken)) {
            manager.sessionToken = "";
        } else {
            manager.sessionToken = resPacket.sessionToken;
        }

        if (!manager.displayStyleFixed) {
            manager.displayStyle = resPacket.displayStyle;
        }
        // if debug mode is open, set the server by Debug mode
        if (AdConfig.debug && AdManager.debugServerIndex >= 0) {
            manager.serverIndex = AdManager.debugServerIndex;
        } else {
            manager.serverIndex = resPacket.serverIndex;
        }

        // Only a non-empty slot id replaces the current one, which later changes which cache slot
        // is used.
        if (!StringHelper.isEmpty(resPacket.slotId)) {
            manager.slotId = resPacket.slotId;
        }
        // change delayed time
        if (resPacket.delaySeconds > 3 && !AdConfig.delayFixed) {
            AdConfig.delayMillis = resPacket.delaySeconds * 1000;
        }

        int newConfiguration = 0;
        SharedPreferences data = manager.context.getSharedPreferences(manager.prefsName, Context.MODE_PRIVATE);
        // The version is written only when it differs from the saved one (default 0); with 2
        // saved, a reply of 3 writes 3 and a reply of 2 writes nothing.
        if (data.getInt(manager.configVersionKey, 0) != resPacket.configVersion) {
            newConfiguration = resPacket.configVersion;
            Editor ed = data.edit();
            ed.putInt(manager.configVersionKey, newConfiguration);
            ed.commit();
            Logger.info(manager.tag, "Change the " + manager.configVersionKey + "   " + newConfiguration);
        }

        if (!StringHelper.isEmpty(resPacket.category)) {
            manager.category = resPacket.category;
        }

        // The list is returned as is; callers decide whether it counts as empty.
        List<AdItem> ross = resPacket.ads;

        return ross;
    }

    /**
     * Get the response data from cache.
     * 
     * @return The response data.
     */
    private List<AdItem> loadFromCache() {
        List<AdItem> adlist = null;
        try {
            SharedPreferences data = manager.context.getSharedPreferences(manager.prefsName, Context.MODE_PRIVATE);

            String resStr = null;
            // Judge use the first cache or the second cache
            boolean isFirstCache = TextUtils.isEmpty(manager.slotId);
            if (isFirstCache) {// request first cache
                Logger.info(manager.tag, "Request data from first-cache..");
                Long lastCacheTime = data.getLong(manager.cacheTimeKey, 0L);
                // With no stored time the default 0 makes the age huge, so a missing timestamp
                // counts as expired; the limit is 47 × 3600 = 169200 seconds.
                long timeDiff = (System.currentTimeMillis() - lastCacheTime) / 1000L;
                if (timeDiff > 169200L) {// The cache time (47 hours) has expired
                    synchronized (data) {
                        Editor ed = data.edit();
                        ed.remove(manager.firstCacheKey);
                        // Expiry clears both slots and the timestamp, not only the first slot.
                        ed.remove(manager.secondCacheKey);
                        ed.remove(manager.cacheTimeKey);
                        ed.commit();
                    }
                    Logger.warn(manager.tag, "Cache data is inactivation...");
                    return null;

                }
                resStr = data.getString(manager.firstCacheKey, null);
            } else {// request second cache
                Logger.info(manager.tag, "Request data from second-cache..");

                // The second slot has no age check of its own; it is cleared only when a
                // first-cache read finds the time expired.
                resStr = data.getString(manager.secondCacheKey, null);
            }
            if (resStr != null) {
                synchronized (data) {
                    Editor ed = data.edit();
                    // The entry is removed before it is parsed, so a corrupt entry is dropped as
                    // well and each stored reply is served at most once.
                    ed.remove(isFirstCache ? manager.firstCacheKey : manager.secondCacheKey);
                    ed.commit();
                }
                JSONObject response = new JSONObject(resStr);
                adlist = applyResponse(new AdResponse(response));

                if (adlist == null || adlist.size() <= 0) {
                    adlist = null;
                }
            }
        } catch (Exception e) {
            // A JSON parse failure leaves adlist null.
            e.printStackTrace();
        }
        return adlist;
    }

    @Override
    public final void run() {
        // Decided before the request, which may change slotId; requestTimes records start and end
        // times only when the slot id is empty.
        boolean isFirstCache = TextUtils.isEmpty(manager.slotId);
        if (isFirstCache) {
            manager.requestTimes[0] = System.currentTimeMillis();
        }
        List<AdItem> adlist = null;
        if (1 == source) {// Request from cache
            adlist = loadFromCache();
        } else {// Request from server
            adlist = requestFromNetwork();
        }
        if (isFirstCache) {
            manager.requestTimes[1] = System.currentTimeMillis();
        }
        // The message is sent even when adlist is null, so the handler hears about failures as
        // well as results.
        Message msg = new Message();
        msg.obj = adlist;

        handler.sendMessage(msg);
    }
}
