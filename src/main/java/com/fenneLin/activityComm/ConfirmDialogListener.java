/*
 * Passes the user's answer on the payment dialog to the batch downloader for the given book key.
 * The first button (which 0) confirms, and any other button declines.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.http.OpenStoreBatchDownloader;

final class ConfirmDialogListener extends SimpleButtonListener {
   private final String bookKey;

   final YdxOnline_BookContentsManager manager;

   ConfirmDialogListener(YdxOnline_BookContentsManager m, String key) {
      super();
      manager = m;
      bookKey = key;
   }

   @Override
   public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
      OpenStoreBatchDownloader.getInstance().confirmPayment(which == 0, bookKey);
   }
}
