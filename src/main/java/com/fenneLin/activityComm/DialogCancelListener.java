package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.http.BatchDownloader2;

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
      BatchDownloader2.getInstance().confirmPayment(false, bookKey);
   }
}
