/*
 * Gives the empty-view callback the list on the hot books pager's current page, looked up in the
 * pager adapter's page list by the activity's currentPage index.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.views.EmptyReaderCallback;

final class HotbooksAnchor extends EmptyReaderCallback {
    final Publish_BsHotbooks hotbooks;

    @Override // com.fenneLin.views.EmptyReaderCallback
    public final View getContentView() {
        return (AbsListView) ((ViewPagerAdapter) this.hotbooks.pager.getAdapter()).pages.get(this.hotbooks.currentPage);
    }

    HotbooksAnchor(Publish_BsHotbooks hotbooks2) {
        this.hotbooks = hotbooks2;
    }
}
