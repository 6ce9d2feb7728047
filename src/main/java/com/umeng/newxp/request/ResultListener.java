package com.umeng.newxp.request;

import com.umeng.newxp.AdItem;

import java.util.List;

/**
 * Receives the ad data of a request.
 */
public interface ResultListener {
    /**
     * Receives the ad data of a request.
     * 
     * @param source
     *            source of the data
     * @param result
     *            ad data
     */
    public void onResult(int source, List<AdItem> result);

}
