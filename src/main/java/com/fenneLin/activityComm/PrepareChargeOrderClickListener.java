/*
 * Requests an order through requestWxPayOrder for the selected goods id after closing the dialog,
 * with the charge screen as callback. The screen switches to the loading panel with an
 * order-generating message and marks an order as in progress.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.syn.InforSyn;

final class PrepareChargeOrderClickListener
  implements View.OnClickListener
{
  final Ydx_PrepareCharge charge;
  private final BaseDialog dialog;

  PrepareChargeOrderClickListener(Ydx_PrepareCharge charge, BaseDialog dialog)
  {
    this.charge = charge;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    BookstoreApi.getInstance().requestWxPayOrder(this.charge.goodId, InforSyn.getInstance().getUser().getUserId(), this.charge);
    this.charge.optionsLayout.setVisibility(View.INVISIBLE);
    this.charge.loadingLayout.setVisibility(View.VISIBLE);
    this.charge.loadingBar.setVisibility(View.VISIBLE);
    this.charge.statusLabel.setText("正在生成订单...");
    this.charge.isOrdering = true;
  }
}
