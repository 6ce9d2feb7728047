/*
 * Keeps GroupBookContent's tab indicator and child activities in step with its ViewPager. On each
 * page selection it stores the index in the static startPage and moves the indicator. It then has
 * the child activity for that page, registered as "A", "B" or "C", bind its buttons.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

final class GroupBookContentPageListener implements ViewPager.OnPageChangeListener {
    final GroupBookContent content;

    GroupBookContentPageListener(GroupBookContent content) {
        this.content = content;
    }

    public final void onPageScrollStateChanged(int i) {

    }

    public final void onPageScrolled(int i, float f, int j) {

    }

    public final void onPageSelected(int i) {
        GroupBookContent.startPage = i;
        content.indicator.setCurrentTab(i);
        if (i == 0) {
            Activity activity = content.localActivityManager.getActivity("A");
            // Page 0 holds a different manager depending on state. With hasCurIndex, onlineType 3
            // means the Ydx online manager and other types the online manager; otherwise it is the
            // local BookContentsManager. Each cast must match what is registered as "A".
            if (content.hasCurIndex)
                if (content.onlineType == 3)
                    ((YdxOnline_BookContentsManager) activity).setupButtons();
                else
                    ((Online_BookContentsManager) activity).bindClickListeners();
            else
                ((BookContentsManager) activity).bindButtons();
        } else if (i == 1)
            ((BookmarkManager) content.localActivityManager.getActivity("B")).setupButtons();
        else if (i == 2)
            ((BookRemarkManager) content.localActivityManager.getActivity("C")).bindButtons();
    }
}
