/*
 * Flips the shared book-name scope flag in Config.ReaderSec on every check change and asks the
 * owning Bookshelf to redraw all its shelves.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class BookNameScopeListener implements CompoundButton.OnCheckedChangeListener
{
	final Bookshelf owner;
	BookNameScopeListener(Bookshelf owner)
	{
		this.owner = owner;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Config.ReaderSec.iBooknameScope = !Config.ReaderSec.iBooknameScope;
		owner.notifyAllShelves();
	}
}
