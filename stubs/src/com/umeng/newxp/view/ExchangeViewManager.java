/*
 * Stand-in for the Umeng app-recommendation SDK's ExchangeViewManager
 * (com.umeng.newxp.view.ExchangeViewManager, the recommendation list view). Ads are a plain
 * stand-in: the list gets no entries and its holder stays hidden. Only the members the app calls.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
    public ExchangeViewManager(Context context, ExchangeDataService params) {
    }

    /** Fills the list inside the holder with recommendations; the stand-in has none. */
    public void addView(ViewGroup holder, ListView list) {
        holder.setVisibility(View.GONE);
    }
}
