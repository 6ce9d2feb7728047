package com.fenneLin.activityComm;

final class RefreshV2Runnable implements Runnable
{
	final Ydx_BsBookDetail_v2 detail;

	RefreshV2Runnable(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void run()
	{
		// Book info takes the pending chapters before the status check runs.
		detail.updateBookInfo(detail.pendingChapters);
		detail.checkBookStatus();
	}

}
