package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

/**
 * Callback of the package detail's fold layout: its content view is the package's book list.
 */
final class BookshelfSubViewCallback extends EmptyReaderCallback
{
	final LayoutSetupTask owner;

	BookshelfSubViewCallback(LayoutSetupTask owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final View getContentView()
	{
		return owner.activity.listView;
	}
}
