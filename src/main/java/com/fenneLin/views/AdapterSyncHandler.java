/*
 * Runnable that calls manageViews on the adapter view, reposting itself while the view's data is
 * still marked changed.
 */
package com.fenneLin.views;

import android.os.Handler;

final class AdapterSyncHandler extends Handler implements Runnable
{
	final MyAdapterView view;

	AdapterSyncHandler(MyAdapterView view)
	{
		this.view = view;
	}

	public final void run()
	{
		if(view.dataChanged)
			post(this);
		else
			view.manageViews();
	}
}
