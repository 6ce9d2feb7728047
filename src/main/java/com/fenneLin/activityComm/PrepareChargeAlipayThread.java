/*
 * Calls the payment SDK with the order token on a worker thread and reports through the charge
 * screen's handler. A blank result is sent with arg1 3; anything else goes with arg1 1 and the raw
 * result in obj, for PrepareChargeHandler to parse.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import app.strings.StringUtils;

/**
 * Runs the payment call off the UI thread and posts its result to handler as what 2.
 */
final class PrepareChargeAlipayThread extends Thread
{
  final Ydx_PrepareCharge charge;

  PrepareChargeAlipayThread(Ydx_PrepareCharge paramYdx_PrepareCharge)
  {
    this.charge = paramYdx_PrepareCharge;
  }

  @Override
  public final void run()
  {
    String localObject = new com.alipay.android.app.sdk.a_2(this.charge, this.charge.handler).a(this.charge.orderToken);
    Message localMessage;
    // A blank result becomes arg1 3, which PrepareChargeHandler reports as a plugin call failure
    // without reading obj.
    if (StringUtils.isBlank(localObject))
    {
      localMessage = this.charge.handler.obtainMessage();
      localMessage.what = 2;
      localMessage.arg1 = 3;
      localMessage.obj = localObject;
      this.charge.handler.sendMessage(localMessage);
      return;
    }
    localMessage = this.charge.handler.obtainMessage();
    localMessage.what = 2;
    localMessage.arg1 = 1;
    localMessage.obj = localObject;
    this.charge.handler.sendMessage(localMessage);
  }
}
