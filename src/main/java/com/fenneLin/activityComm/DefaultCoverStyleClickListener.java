/*
 * Chooses a default cover style from two options in a dialog. A tap on an unselected option
 * selects it, clears the option for the style stored in Config.ReaderSec, saves the tapped view's
 * Integer tag as the new style and redraws all shelves.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class DefaultCoverStyleClickListener implements View.OnClickListener
{
	final Bookshelf owner;
	private final Dialog dialog;
	DefaultCoverStyleClickListener(Bookshelf owner, Dialog dialog)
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
			// Only styles 0 and 1 have an option to clear.
			if(Config.ReaderSec.iBookDefaultCoverStyle==0)///close old
			{
				dialog.findViewById(R.id.group3_item1_tv).setSelected(false);
			}
			else if(Config.ReaderSec.iBookDefaultCoverStyle==1)
			{
				dialog.findViewById(R.id.group3_item2_tv).setSelected(false);
			}
			Config.ReaderSec.iBookDefaultCoverStyle = (Integer)v.getTag();
			owner.notifyAllShelves();
		}
	}

}
