/*
 * Drives the charge screen's payment flow from three message kinds. what 0 and 1 start a server
 * trade check, either with pay order id and mode or by developer order id alone. what 2 carries
 * the Alipay thread's outcome in arg1. Failure and cancel branches clear isOrdering, and branches
 * that send a server check set it.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.strings.StringUtils;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.PayResult;

final class PrepareChargeHandler extends Handler
{
  final Ydx_PrepareCharge charge;

  PrepareChargeHandler(Ydx_PrepareCharge paramYdx_PrepareCharge)
  {
    this.charge = paramYdx_PrepareCharge;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 0)
    {
      // Checks the trade with the pay order id and pay mode; the charge screen itself is passed as
      // the request callback.
      BookstoreApi.getInstance().requestTradeCheck(this.charge.developerOrderId, this.charge.payOrderId, this.charge.payMode, InforSyn.getInstance().getUser().getUserId(), this.charge);
      this.charge.isOrdering = true;
      return;
    }
    if (paramMessage.what == 1)
    {
      BookstoreApi.getInstance().requestTradeCheckById(this.charge.developerOrderId, InforSyn.getInstance().getUser().getUserId(), this.charge);
      this.charge.isOrdering = true;
      return;
    }
    // Any what other than 0, 1 or 2 is ignored.
    if (paramMessage.what != 2)
      return;
    // arg1 1 means the plugin returned a non-blank string, which PayResult parses into a status
    // text.
    if (paramMessage.arg1 == 1)
    {
      PayResult localPayResult = new PayResult((String)paramMessage.obj);
      localPayResult.parse();
      String localObject = localPayResult.getResult();
      if (StringUtils.isBlank(localObject))
      {
        this.charge.loadingBar.setVisibility(View.GONE);
        this.charge.statusLabel.setText("支付宝插件调用失败，请检查支付宝，并更新到最新");
        this.charge.isOrdering = false;
        return;
      }
      // status codes reported by the payment plugin
      if (localObject.contains("6002"))
      {
        this.charge.loadingBar.setVisibility(View.GONE);
        this.charge.statusLabel.setText("网络连接错误");
        this.charge.isOrdering = false;
        return;
      }
      // 6001 is the only code that returns the user to the payment options and shows a cancelled
      // toast instead of a status text.
      if (localObject.contains("6001"))
      {
        this.charge.optionsLayout.setVisibility(View.VISIBLE);
        this.charge.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this.charge, "充值已取消", Toast.LENGTH_SHORT).show();
        this.charge.isOrdering = false;
        return;
      }
      if (localObject.contains("4000"))
      {
        this.charge.loadingBar.setVisibility(View.GONE);
        this.charge.statusLabel.setText("订单支付失败");
        this.charge.isOrdering = false;
        return;
      }
      if (localObject.contains("8000"))
      {
        this.charge.loadingBar.setVisibility(View.GONE);
        this.charge.statusLabel.setText("正在处理中...");
        this.charge.isOrdering = false;
        return;
      }
      // Only 9000 continues the flow: it re-checks the trade by developer order id and keeps the
      // loading bar shown. The tests use contains and run in order, so a text that also holds an
      // earlier code such as 6001 never reaches this branch.
      if (localObject.contains("9000"))
      {
        BookstoreApi.getInstance().requestTradeCheckById(this.charge.developerOrderId, InforSyn.getInstance().getUser().getUserId(), this.charge);
        this.charge.loadingBar.setVisibility(View.VISIBLE);
        this.charge.statusLabel.setText("同步账户信息中...");
        this.charge.isOrdering = true;
      }
      // A result containing none of the codes leaves the screen and isOrdering unchanged.
      return;
    }
    // arg1 2 re-checks the trade by developer order id; arg1 3 is the blank-result case sent by
    // PrepareChargeAlipayThread.
    if (paramMessage.arg1 == 2)
    {
      BookstoreApi.getInstance().requestTradeCheckById(this.charge.developerOrderId, InforSyn.getInstance().getUser().getUserId(), this.charge);
      this.charge.isOrdering = true;
      return;
    }
    if (paramMessage.arg1 == 3)
    {
      this.charge.loadingBar.setVisibility(View.GONE);
      this.charge.statusLabel.setText("支付宝插件调用失败，请检查支付宝，并更新到最新");
      this.charge.isOrdering = false;
    }
  }
}
