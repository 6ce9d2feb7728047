/*
 * Treats a cancelled payment dialog, such as one closed by the back key, as a refusal and tells
 * the batch downloader that payment for the book key is not confirmed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.http.OpenStoreBatchDownloader;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
   private final String bookKey;

   final YdxOnline_BookContentsManager manager;

   DialogCancelListener(YdxOnline_BookContentsManager m, String key) {
      super();
      manager = m;
      bookKey = key;
   }

   @Override
   public final void onCancel(DialogInterface di) {
      OpenStoreBatchDownloader.getInstance().confirmPayment(false, bookKey);
   }
}
