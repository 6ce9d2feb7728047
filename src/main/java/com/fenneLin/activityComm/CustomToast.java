/*
 * Shows a toast-like overlay added directly to the WindowManager, either a titled panel or a plain
 * framed text. The factory methods fill a ToastConfig. show builds the view once and sets the
 * window from that config, and dismiss removes it. A delayed runnable, the back key, a touch
 * outside the panel and the close icon all lead to dismiss. A static counter shared by every
 * instance backs isShowing.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.AlignedTextView;

public final class CustomToast implements View.OnClickListener {
   /**
    * Filled with the panel's bounds by ToastTouchListener on each touch down and reused, so no new
    * Rect is made per touch.
    */
   Rect touchRect;

   /**
    * Raised by each construction and lowered in dismiss only when a view is actually removed;
    * isShowing is true while it is above zero.
    */
   private static int visibleCount = 0;

   private ToastConfig config;

   private Context context;
   private WindowManager windowManager;
   View contentView;
   private WindowManager.LayoutParams layoutParams;
   private Handler handler;
   private Handler callbackHandler;

   private final Runnable dismissTask = new ToastDismissRunnable(this);

   private CustomToast(Context context) {
      // Falls back to the given context when getApplicationContext returns null.
      Context appContext = context.getApplicationContext();
      this.context = appContext != null ? appContext : context;
      windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

      layoutParams = new WindowManager.LayoutParams();
      // TYPE_TOAST is the starting type; show switches custom panels that stay open or have a
      // close button to TYPE_SYSTEM_ALERT.
      layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
      layoutParams.packageName = this.context.getPackageName();
      layoutParams.format = PixelFormat.TRANSLUCENT;
      layoutParams.alpha = 1.0f;

      config = new ToastConfig();

      handler = new Handler();

      visibleCount++;
   }

   private CustomToast setDuration(int duration) {
      config.duration = duration;
      return this;
   }

   public static CustomToast makeText(Context context, String title, String content, int duration) {
      CustomToast toast = new CustomToast(context);
      toast.setDuration(duration);
      toast.setTitle(title);
      toast.setMessage(content);
      // A zero or negative duration turns off auto-dismiss, so the toast stays until closed.
      toast.setAutoDismiss(duration > 0);
      toast.setCustomLayout();
      return toast;
   }

   /**
    * Shows at most once per key. While the stored count is zero or less, it is raised and saved
    * before a toast that never auto-dismisses is built. After that the method returns null, so
    * callers must check the result before calling show.
    */
   public static CustomToast makeOnce(Context context, String title, String content, String key) {
      int count = Config.GetInt(key, 0);
      if (count <= 0) {
         Config.PutInt(key, ++count);
         CustomToast toast = new CustomToast(context);
         toast.setDuration(0);
         toast.setTitle(title);
         toast.setMessage(content);
         toast.setAutoDismiss(false);
         toast.setCustomLayout();
         return toast;
      }
      return null;
   }

   private CustomToast setTitle(String title) {
      config.title = title;
      return this;
   }

   private CustomToast setAutoDismiss(boolean autoDismiss) {
      config.autoDismiss = autoDismiss;
      return this;
   }

   private CustomToast setMessage(String message) {
      config.message = message;
      return this;
   }

   public static boolean isShowing() {
      return visibleCount > 0;
   }

   private CustomToast setCustomLayout() {
      config.layoutType = 1;
      return this;
   }

   public final void show() {
      // Removing any window this toast already added keeps a repeated show from adding the same
      // view twice.
      dismiss();
      // The view is built only on the first show and then reused, so config text changed later
      // does not reach it.
      if (contentView == null) {
         if (config.layoutType == 1) {
            LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customtoastview, null);
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);
            content.setBackgroundColor(0xe03c4152);
            ((TextView) content.findViewById(R.id.dialogTitle)).setText(config.title);
            ((AlignedTextView) content.findViewById(R.id.dialogContent)).setTextLazy(config.message);

            ImageView iv = (ImageView) content.findViewById(R.id.dialogClose);
            if (config.showCloseButton) {
               iv.setOnClickListener(this);
            } else {
               iv.setVisibility(View.GONE);
            }

            content.setOnKeyListener(new ToastKeyListener(this));
            content.setOnTouchListener(new ToastTouchListener(this));
            contentView = content;
         } else {
            TextView tv = new TextView(context);
            tv.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.toast_frame));
            tv.setText(config.message);
            tv.setGravity(Gravity.CENTER);
            tv.setFocusable(false);
            tv.setClickable(false);
            tv.setFocusableInTouchMode(false);
            tv.setTextColor(Color.WHITE);
            contentView = tv;
         }
      }
      if (config.layoutType == 1) {
         // Once switched to a system alert, the type is not reset on later shows.
         if (!config.autoDismiss || config.showCloseButton) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
         }
         layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
               | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
         if (config.dimBackground) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f;
         }
         layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         layoutParams.gravity = Gravity.TOP;
         layoutParams.y = 0;
         config.animationStyle = R.style.CustomToastStyle;
      } else {
         // The plain text window takes no touches or focus, so input reaches whatever lies beneath
         // it.
         layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
               | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
               | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
         if (config.dimBackground) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f;
         }
         layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
         // Raised a fifth of the screen height above the bottom, for example 384 px on a 1920 px
         // tall display.
         layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 5;
         config.animationStyle = android.R.style.Animation_Toast;
      }

      layoutParams.windowAnimations = config.animationStyle;
      windowManager.addView(contentView, layoutParams);

      if (config.autoDismiss) {
         // dismiss removes this callback, so an early dismiss cancels the pending auto-dismiss.
         handler.postDelayed(dismissTask, config.duration);
      }
   }

   public final void dismiss() {
      // The parent check makes dismiss do nothing when the view was never added or is already
      // gone, so the counter is not lowered twice.
      if (contentView != null && contentView.getParent() != null) {
         visibleCount--;
         windowManager.removeView(contentView);
         handler.removeCallbacks(dismissTask);
         if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(1001);
         }
      }
   }

   /**
    * Takes effect on the next show, which reads dimBackground when it sets the window flags.
    */
   public final CustomToast setDimBackground() {
      config.dimBackground = true;
      return this;
   }

   @Override
   public final void onClick(View v) {
      if (v.getId() == R.id.dialogClose) {
         dismiss();
      }
   }
}
