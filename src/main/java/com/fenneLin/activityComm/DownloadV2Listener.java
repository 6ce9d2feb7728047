/*
 * Makes the same payment-URL request as DownloadListener from Ydx_BsBookDetail_v2: button position
 * 0 sends SaleInfo.payOrderUrl and the current user id to BookstoreApi along with the v2 screen.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.syn.InforSyn;

final class DownloadV2Listener extends SimpleButtonListener
{
	final Ydx_BsBookDetail_v2 detail;

	DownloadV2Listener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object data, Object button, final int buttonPosition)
	{
		if (buttonPosition != 0)
			return;
		BookstoreApi.getInstance().requestPayUrl(SaleInfo.payOrderUrl, InforSyn.getInstance().getUser().getUserId(), detail);
	}

}
