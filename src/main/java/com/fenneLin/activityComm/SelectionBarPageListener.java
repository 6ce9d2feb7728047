/*
 * Keeps SelectionBar.pageIndex in step with the ViewPager by storing each newly selected page
 * index; scroll and scroll-state events are ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class SelectionBarPageListener
    implements ViewPager.OnPageChangeListener
{

    SelectionBarPageListener(SelectionBar selectionbar)
    {
        host = selectionbar;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        host.pageIndex = i;
    }

    final SelectionBar host;
}
