/*
 * Keeps GroupSetting's tab indicator on the same index as the selected ViewPager page; scroll
 * callbacks are ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class GroupSettingPageListener implements ViewPager.OnPageChangeListener {
    final GroupSetting setting;

    GroupSettingPageListener(GroupSetting setting) {
        this.setting = setting;
    }

    public final void onPageScrollStateChanged(int i) {

    }

    public final void onPageScrolled(int i, float f, int j) {

    }

    public final void onPageSelected(int i) {
        setting.indicator.setCurrentTab(i);
    }
}
