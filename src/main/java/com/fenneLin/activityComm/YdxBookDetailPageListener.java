/*
 * Forwards page changes of the Ydx_BsBookDetail pager to the screen's tab selection, so a swipe
 * also moves the selected tab.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class YdxBookDetailPageListener implements ViewPager.OnPageChangeListener
{
   final Ydx_BsBookDetail detail;
   
   YdxBookDetailPageListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onPageScrollStateChanged(int state)
   {
      
   }
   
   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
      
   }
   
   /**
    * Scroll events are ignored, and only the selected page index goes to selectTab.
    */
   @Override
   public final void onPageSelected(final int position)
   {
      detail.selectTab(position);
   }
   
}
