/*
 * Confirm handler that opens the Ydx_PrepareCharge screen from Ydx_BsBookDetail when button
 * position 0 is pressed; any other button does nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ChargeListener extends SimpleButtonListener
{
   final Ydx_BsBookDetail detail;
   
   ChargeListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onButtonClick(BaseDialog dialog, Object data,
         Object button, final int buttonPosition)
   {
      if (buttonPosition != 0)
         return;
      // The detail activity serves as the Context for the explicit Intent.
      Intent iChargeIntent = new Intent(detail, Ydx_PrepareCharge.class);
      detail.startActivity(iChargeIntent);
   }
   
}
