/*
 * Confirm handler on Ydx_BsBookDetail. On button position 0 it requests a payment URL from
 * BookstoreApi using SaleInfo.payOrderUrl and the current user's id, and passes the detail screen
 * as the third argument.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.syn.InforSyn;

final class DownloadListener extends SimpleButtonListener
{
   final Ydx_BsBookDetail detail;
   
   DownloadListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onButtonClick(BaseDialog dialog, Object data,
         Object button, final int buttonPosition)
   {
      if (buttonPosition != 0)
         return;
      BookstoreApi.getInstance().requestPayUrl(
            SaleInfo.payOrderUrl,
            InforSyn.getInstance().getUser().getUserId(), detail);
   }
   
}
