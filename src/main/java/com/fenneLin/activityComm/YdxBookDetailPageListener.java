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
   public final void onPageScrollStateChanged(int arg0)
   {
      
   }
   
   @Override
   public final void onPageScrolled(int arg0, float arg1, int arg2)
   {
      
   }
   
   /**
    * Scroll events are ignored, and only the selected page index goes to selectTab.
    */
   @Override
   public final void onPageSelected(final int arg0)
   {
      detail.selectTab(arg0);
   }
   
}
