/*
 * Confirm handler for Ydx_BsBookDetail_v2 that starts Ydx_PrepareCharge on button position 0 and
 * ignores every other button, like ChargeListener.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ChargeV2Listener extends SimpleButtonListener
{
	final Ydx_BsBookDetail_v2 detail;

	ChargeV2Listener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object data, Object button, final int buttonPosition)
	{
		if (buttonPosition != 0)
			return;
		// An explicit Intent from the v2 detail activity is enough; no extras are passed.
		Intent iChargeIntent = new Intent(detail, Ydx_PrepareCharge.class);
		detail.startActivity(iChargeIntent);
	}

}
