/*
 * Closes the toast when the back key goes down. It returns true for every key, so the panel
 * consumes every key event.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.View;

final class ToastKeyListener implements View.OnKeyListener {
   final CustomToast toast;

   ToastKeyListener(CustomToast toast) {
      super();
      this.toast = toast;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         this.toast.dismiss();
      }
      return true;
   }
}
