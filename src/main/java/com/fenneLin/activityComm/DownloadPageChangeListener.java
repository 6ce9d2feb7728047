/*
 * Keeps the download manager's tab state in step with its ViewPager: on each page selection it
 * records the tab index, moves the tab indicator, and gives that page's list an adapter if it has
 * none.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.syn2.TransferManager;

import java.util.List;

final class DownloadPageChangeListener implements ViewPager.OnPageChangeListener {
    final DownloadManagerActivity activity;

    DownloadPageChangeListener(DownloadManagerActivity downloadManagerActivity) {
        this.activity = downloadManagerActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.activity.initialTab = i;
        this.activity.tabIndicator.setCurrentTab(this.activity.initialTab);
        // the page's list gets its adapter the first time it is shown
        if (this.activity.tabLists.get(i).getAdapter() == null) {
            // The row holder is the history-style DownloadBookViewHolder, fed with
            // TransferManager's queue at the selected index, so page index and queue index must
            // match.
            DownloadBookViewHolder adapter = new DownloadBookViewHolder(this.activity, this.activity, (List) TransferManager.getInstance().getQueue(i));
            HolderAdapter holderAdapter = new HolderAdapter(adapter, R.layout.history_list_item);
            this.activity.tabLists.get(i).setAdapter(holderAdapter);
        }
    }
}
