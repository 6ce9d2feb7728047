/*
 * Defaults that CustomToast reads when it builds and shows its window: a plain toast that
 * auto-dismisses after 2000 ms.
 */
package com.fenneLin.activityComm;

public final class ToastConfig {
   public int duration = 2000;
   public int animationStyle = android.R.style.Animation_Toast;
   public int layoutType = 0;
   public boolean autoDismiss = true;
   public boolean dimBackground = false;
   public boolean showCloseButton = false;
   public String title = "温馨提醒";
   public String message = "";
   public String subtitle = "";
   public String footer = "";
}
