/*
 * Handles taps on the book-name style options in a dialog. A tap on an unselected option selects
 * it, clears the option for the style now stored in Config, saves the new style and redraws all
 * shelves.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class BookNameStyleClickListener implements View.OnClickListener
{
	final Bookshelf owner;
	private final Dialog dialog;
	BookNameStyleClickListener(Bookshelf owner, Dialog dialog)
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
			if(Config.ReaderSec.iBooknameStyle==0)////close old
			{
				dialog.findViewById(R.id.group1_item1_tv).setSelected(false);
			}
			else if(Config.ReaderSec.iBooknameStyle==1)
			{
				dialog.findViewById(R.id.group1_item2_tv).setSelected(false);
			}
			// The tapped view's tag must be an Integer style code, or the cast throws.
			Config.ReaderSec.iBooknameStyle = (Integer)v.getTag();
			owner.notifyAllShelves();
		}
	}

}
