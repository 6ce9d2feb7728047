/*
 * Lets the floating TTS button be dragged inside its parent layout or tapped. A down event records
 * the raw touch point and the button's starting corner, and a move places the button through its
 * top and left margins. An up event either handles a tap or saves the dropped position as a
 * fraction of the parent's size.
 */
package com.fenneLin.activityComm;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

final class FloatButtonTouchListener implements View.OnTouchListener {
   private PointF p;
   /**
    * Distance in pixels from the down point during the current gesture; on up it decides tap
    * versus drag.
    */
   private float d;
   private int startLeft, startTop;

   final TtsPlayerPanel panel;

   FloatButtonTouchListener(TtsPlayerPanel p) {
      super();
      panel = p;
      d = 0;
      this.p = new PointF();
   }

   @Override
   public final boolean onTouch(View v, MotionEvent me) {
      boolean result = false;
      if (me.getAction() == MotionEvent.ACTION_DOWN) {
         d = 0;
         p.x = me.getRawX();
         p.y = me.getRawY();
         startLeft = panel.floatButton.getLeft();
         startTop = panel.floatButton.getTop();
         result = true;
      } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
         // Raw screen coordinates keep the offsets correct while the button itself moves under the
         // finger.
         double dx = me.getRawX() - p.x, dy = me.getRawY() - p.y;
         d = (float) Math.hypot(dx, dy);
         int left = (int) (startLeft + dx), top = (int) (startTop + dy);
         // The corner is clamped so the button stays inside the parent: a 100 px wide button in a
         // parent whose right edge is 1080 cannot start past 980.
         left = left < 0 ? 0 : left;
         left = left + panel.floatButton.getWidth() > panel.parentLayout.getRight() ? panel.parentLayout.getRight()
               - panel.floatButton.getWidth() : left;
         top = top < 0 ? 0 : top;
         top = top + panel.floatButton.getHeight() > panel.parentLayout.getBottom() ? panel.parentLayout.getBottom()
               - panel.floatButton.getHeight() : top;
         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.floatButton.getLayoutParams();
         lp.setMargins(left, top, 0, 0);
         panel.floatButton.setLayoutParams(lp);
         result = true;
      } else if (me.getAction() == MotionEvent.ACTION_UP) {
         // Less than 30 px of movement counts as a tap. It toggles play/pause when the view-local
         // point falls on the play icon and adds a bookmark otherwise.
         if (d < 30) {
            float x = me.getX();
            float y = me.getY();
            android.graphics.Rect r = new Rect(panel.playIcon.getLeft(), panel.playIcon.getTop(),
                  panel.playIcon.getRight(), panel.playIcon.getBottom());
            if (r.contains((int) x, (int) y))
               panel.togglePlayPause();
            else
               panel.reader.addBookmark();
         } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.floatButton.getLayoutParams();
            lp.setMargins(panel.floatButton.getLeft(), panel.floatButton.getTop(), 0, 0);
            panel.floatButton.setLayoutParams(lp);
            // Saved as two-decimal fractions, so a left edge of 540 in a parent 1080 px wide
            // stores 0.50.
            Config.ReaderSec.iTtsFloatBtnPos = String.format("%.2f,%.2f", Float.valueOf((float) panel.floatButton
                  .getLeft()
                  / (float) panel.parentLayout.getWidth()), Float.valueOf((float) panel.floatButton.getTop()
                  / (float) panel.parentLayout.getHeight()));
         }
         result = true;
      }
      return result;
   }
}
