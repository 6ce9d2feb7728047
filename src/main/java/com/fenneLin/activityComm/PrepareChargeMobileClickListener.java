/*
 * Starts a phone-bill payment. It closes the choice dialog and refuses when the operator is not
 * recognised. Otherwise it swaps the options for the loading panel and initialises the purchase
 * SDK with a new PurchaseListener, whose onInitFinish continues the flow.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.dialog.BaseDialog;
import mm.purchasesdk.Purchase;

final class PrepareChargeMobileClickListener
  implements View.OnClickListener
{
  final Ydx_PrepareCharge charge;
  private final BaseDialog dialog;

  PrepareChargeMobileClickListener(Ydx_PrepareCharge charge, BaseDialog dialog)
  {
    this.charge = charge;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // The dialog is dismissed before any check, so it closes even when the payment is refused.
    this.dialog.dismiss();
    if (Ydx_PrepareCharge.operatorUnrecognized)
    {
      Toast.makeText(this.charge, "暂时不支持移动话费支付", Toast.LENGTH_SHORT).show();
      return;
    }
    this.charge.optionsLayout.setVisibility(View.INVISIBLE);
    this.charge.loadingLayout.setVisibility(View.VISIBLE);
    try
    {
      this.charge.orderSession = new PurchaseListener(this.charge);
      this.charge.purchase = Purchase.getInstance();
      this.charge.purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
      this.charge.purchase.init(this.charge, this.charge.orderSession);
      this.charge.loadingBar.setVisibility(View.VISIBLE);
      this.charge.statusLabel.setText("移动手机话费充值服务初始化...");
      this.charge.isOrdering = true;
    }
    catch (Exception e)
    {
      // If setup throws, the loading panel stays visible with a failure message and isOrdering is
      // not set by this method.
      e.printStackTrace();
      this.charge.loadingBar.setVisibility(View.GONE);
      this.charge.statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
    }
  }
}
