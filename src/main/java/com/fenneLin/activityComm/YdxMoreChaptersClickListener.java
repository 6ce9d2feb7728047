package com.fenneLin.activityComm;

import android.view.View;

/**
 * Any click on the attached view forwards to toggleChapterOrder(false) on the detail screen.
 */
final class YdxMoreChaptersClickListener implements
      View.OnClickListener
{
   final Ydx_BsBookDetail detail;
   
   YdxMoreChaptersClickListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onClick(View v)
   {
      detail.toggleChapterOrder(false);
   }
   
}
