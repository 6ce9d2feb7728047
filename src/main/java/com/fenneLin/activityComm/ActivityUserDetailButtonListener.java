package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ActivityUserDetailButtonListener
  extends SimpleButtonListener
{
  final Activity_UserDetail detail;
  
  ActivityUserDetailButtonListener(Activity_UserDetail detail)
  {
    this.detail = detail;
  }
  
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    // Only button index 0 requests the mobile coupon code; other buttons do nothing here.
    if (which == 0) {
      this.detail.requestRedeem(false);
    }
  }
}
