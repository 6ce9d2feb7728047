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
		// The parked chapters are appended now that bookInfo is set, then dropped so they are not
		// replayed after a later detail reply.
		detail.appendChapters(detail.pendingChapters);
		detail.pendingChapters = null;
	}

}
