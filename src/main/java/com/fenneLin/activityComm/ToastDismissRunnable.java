/*
 * Posted with a delay by CustomToast.show to close the toast when its duration runs out.
 */
package com.fenneLin.activityComm;

final class ToastDismissRunnable implements Runnable {
   final CustomToast toast;

   ToastDismissRunnable(CustomToast customToast) {
      super();
      toast = customToast;
   }

   @Override
   public final void run() {
      toast.dismiss();
   }
}
