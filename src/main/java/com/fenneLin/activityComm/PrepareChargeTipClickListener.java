/*
 * Handles the recharge tip dialog. Button 0 starts the payment chosen by action: 0 for phone bill,
 * any other value for Alipay. Buttons 0 and 1 both add one to the stored recharge_tip_count, so 2
 * becomes 3. Other button indexes change nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class PrepareChargeTipClickListener extends SimpleButtonListener
{
  final Ydx_PrepareCharge charge;
  private final int action;

  PrepareChargeTipClickListener(Ydx_PrepareCharge charge, int action)
  {
    this.charge = charge;
    this.action = action;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (which == 0)
    {
      if (this.action == 0)
        this.charge.startPhoneBillCharge();
      else
        this.charge.startAlipayCharge();
      Config.PutInt("recharge_tip_count", Config.GetInt("recharge_tip_count", 0) + 1);
      return;
    }
    if (1 == which)
      Config.PutInt("recharge_tip_count", Config.GetInt("recharge_tip_count", 0) + 1);
  }
}
