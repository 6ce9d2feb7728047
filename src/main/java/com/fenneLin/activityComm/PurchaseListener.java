/*
 * Receives the phone-bill purchase SDK callbacks for the charge screen; only the initialisation
 * and billing results are acted on, and the rest are empty. After a successful init the screen
 * shows its payment options, or requests an Alipay order when operatorType is -1. A successful
 * bill records the order locally and then asks the server to check the trade.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.recharge.RechargeDao;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.Logger;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

final class PurchaseListener
  implements OnPurchaseListener
{
  final Ydx_PrepareCharge charge;

  PurchaseListener(Ydx_PrepareCharge paramYdx_PrepareCharge)
  {
    this.charge = paramYdx_PrepareCharge;
  }

  @Override
  public final void onAfterApply()
  {
  }

  @Override
  public final void onAfterDownload()
  {
  }

  @Override
  public final void onBeforeApply()
  {
  }

  @Override
  public final void onBeforeDownload()
  {
  }

  @Override
  public final void onBillingFinish(int paramInt, HashMap paramHashMap)
  {
    Logger.logWithCaller(">>>>>>>>>>onBillingFinish, status code = " + paramInt);
    // Codes 102 and 104 count as successful billing. 401 returns to the options without an error
    // text, and every other code shows the failure message.
    if ((paramInt != 102) && (paramInt != 104))
    {
      if (paramInt == 401)
      {
        this.charge.optionsLayout.setVisibility(View.VISIBLE);
        this.charge.loadingLayout.setVisibility(View.GONE);
        this.charge.isOrdering = false;
        return;
      }
      this.charge.loadingBar.setVisibility(View.GONE);
      this.charge.statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
      this.charge.isOrdering = false;
      return;
    }
    // On success with a null result map, the screen is left as it is.
    if (paramHashMap != null)
    {
      String str = (String)paramHashMap.get("OrderType");
      // OrderType must parse as a decimal integer, or parseInt throws NumberFormatException; the
      // same string is stored with the record.
      this.charge.payMode = Integer.parseInt(str);
      // The local record is written before the trade check is sent, using the order ids the charge
      // screen already holds.
      this.charge.pendingUserId = RechargeDao.insertRecord(this.charge.developerOrderId, this.charge.payOrderId, str, InforSyn.getInstance().getUser().getUserId());
      BookstoreApi.getInstance().requestTradeCheck(this.charge.developerOrderId, this.charge.payOrderId, this.charge.payMode, InforSyn.getInstance().getUser().getUserId(), this.charge);
      this.charge.loadingBar.setVisibility(View.VISIBLE);
      this.charge.statusLabel.setText("同步账户信息中...");
      this.charge.isOrdering = true;
    }
  }

  @Override
  public final void onInitFinish(int paramInt)
  {
    Logger.logWithCaller(">>>>>>>>onInitFinish status code = " + paramInt);
    // An operatorType of -1 changes this path: a successful init requests an Alipay order by
    // product id instead of showing the options.
    if (this.charge.operatorType == -1)
    {
      if (paramInt == 100)
      {
        BookstoreApi.getInstance().requestAliPayOrder(this.charge.productId, InforSyn.getInstance().getUser().getUserId(), this.charge);
        this.charge.loadingBar.setVisibility(View.VISIBLE);
        this.charge.statusLabel.setText("正在生成订单...");
        this.charge.isOrdering = true;
        return;
      }
      this.charge.loadingBar.setVisibility(View.GONE);
      this.charge.statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
      this.charge.isOrdering = false;
      return;
    }
    if (paramInt == 100)
    {
      this.charge.optionsLayout.setVisibility(View.VISIBLE);
      this.charge.loadingLayout.setVisibility(View.GONE);
      this.charge.isOrdering = false;
      return;
    }
    // On any init code other than 100, the telecom pay button is hidden before the options return,
    // so it can no longer be chosen.
    this.charge.telecomPayButton.setVisibility(View.GONE);
    this.charge.optionsLayout.setVisibility(View.VISIBLE);
    this.charge.loadingLayout.setVisibility(View.GONE);
    this.charge.isOrdering = false;
  }

  @Override
  public final void onQueryFinish(int paramInt, HashMap paramHashMap)
  {
  }

  @Override
  public final void onUnsubscribeFinish(int paramInt)
  {
  }
}
