package com.umeng.newxp.request;

import com.umeng.newxp.AdItem;

/**
 * An ad together with its position.
 */
public final class IndexedAd {
    public AdItem ad;
    /**
     * The constructor always overwrites this default of -1.
     */
    public int position = -1;

    public IndexedAd(AdItem ad, int position) {
        super();
        this.ad = ad;
        this.position = position;
    }

}
