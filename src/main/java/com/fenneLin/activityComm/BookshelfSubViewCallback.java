package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

/**
 * Reader callback whose content view is owner.host's contentView.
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
		return owner.host.contentView;
	}
}
