/*
 * Picks the sort key from dialog options. Stored sort types 0, 1 and 2 match the bytime, bytype
 * and byname options, and the owner's items are re-sorted after each change.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class SortTypeClickListener implements View.OnClickListener
{
	final Bookshelf owner;
	private final Dialog dialog;
	SortTypeClickListener(Bookshelf owner, Dialog dialog)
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
			if(Config.SystemSec.iSortType==0)////close old
			{
				dialog.findViewById(R.id.bytime_tv).setSelected(false);
			}
			else if(Config.SystemSec.iSortType==1)
			{
				dialog.findViewById(R.id.bytype_tv).setSelected(false);
			}
			else if(Config.SystemSec.iSortType==2)
			{
				dialog.findViewById(R.id.byname_tv).setSelected(false);
			}
			// The tag must be an Integer; Bookshelf.sortAndRefresh then re-sorts and redraws the
			// items using the new type.
			Config.SystemSec.iSortType = (Integer)v.getTag();
			Bookshelf.sortAndRefresh(owner, owner.items);
		}
	}

}
