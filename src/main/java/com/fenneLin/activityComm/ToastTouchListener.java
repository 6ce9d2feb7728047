/*
 * Closes the toast when a touch goes down outside the panel's bounds, reusing the toast's shared
 * Rect to hold them. Every touch event is consumed.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ToastTouchListener implements View.OnTouchListener {
   final CustomToast toast;

   ToastTouchListener(CustomToast customToast) {
      super();
      toast = customToast;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         if (toast.touchRect == null) {
            toast.touchRect = new Rect();
         }
         // getDrawingRect gives bounds in the panel's own coordinates, the same space as
         // event.getX and getY.
         toast.contentView.getDrawingRect(toast.touchRect);
         if (!toast.touchRect.contains((int) event.getX(), (int) event.getY())) {
            toast.dismiss();
         }
      }
      return true;
   }
}
