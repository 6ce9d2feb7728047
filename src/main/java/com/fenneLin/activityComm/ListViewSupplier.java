/*
 * Supplies the content view for the empty-state callback: the page of the download manager's
 * ViewPager at the current tab.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.views.EmptyReaderCallback;

final class ListViewSupplier extends EmptyReaderCallback {
    final DownloadManagerActivity activity;

    ListViewSupplier(DownloadManagerActivity downloadManagerActivity) {
        this.activity = downloadManagerActivity;
    }

    @Override
    public final View getContentView() {
        // The adapter must be a ViewPagerAdapter whose page at initialTab is an AbsListView, or
        // the casts fail.
        return (AbsListView) ((ViewPagerAdapter) this.activity.viewPager.getAdapter()).pages.get(this.activity.initialTab);
    }
}
