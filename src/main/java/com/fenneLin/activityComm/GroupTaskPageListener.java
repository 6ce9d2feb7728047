/*
 * On page selection, stores the index in the static GroupTaskActivity.currentTab, shared by all
 * instances, and moves the tab indicator to match; scroll events are ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class GroupTaskPageListener implements ViewPager.OnPageChangeListener {
    final GroupTaskActivity activity;

    GroupTaskPageListener(GroupTaskActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int i) {

    }

    public final void onPageScrolled(int i, float f, int j) {

    }

    public final void onPageSelected(int i) {
        GroupTaskActivity.currentTab = i;
        activity.indicator.setCurrentTab(i);
    }
}
