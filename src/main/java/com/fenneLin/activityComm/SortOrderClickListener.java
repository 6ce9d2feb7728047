/*
 * Switches between ascending and descending sort from a dialog option and then re-sorts the
 * owner's items.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class SortOrderClickListener implements View.OnClickListener
{
	private final Dialog dialog;
	final Bookshelf owner;
	SortOrderClickListener(Bookshelf owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		if(!v.isSelected())
		{
			v.setSelected(true);
			// Clears the option that matches the current order and then flips it. Taps on the
			// selected option are ignored, so the tapped view is taken to be the other one.
			if(Config.SystemSec.iSortAscend)  ///close old
			{
				dialog.findViewById(R.id.ascsort_tv).setSelected(false);
			}
			else
			{
				dialog.findViewById(R.id.dessort_tv).setSelected(false);
			}
			Config.SystemSec.iSortAscend = !Config.SystemSec.iSortAscend;
			Bookshelf.sortAndRefresh(owner, owner.items);
		}
	}
}
