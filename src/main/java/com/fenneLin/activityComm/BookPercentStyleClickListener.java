/*
 * Handles the percent style options in a dialog like radio buttons, keeping them in step with
 * Config.ReaderSec.iBookPercentStyle. A tap on an option that is already selected does nothing.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class BookPercentStyleClickListener implements View.OnClickListener
{
	final Bookshelf owner;
	private final Dialog dialog;
	BookPercentStyleClickListener(Bookshelf owner, Dialog dialog)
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
			// Styles 0 to 2 map to group2 items 1 to 3; any other stored value leaves no old
			// option to clear.
			if(Config.ReaderSec.iBookPercentStyle==0)////close old
			{
				dialog.findViewById(R.id.group2_item1_tv).setSelected(false);
			}
			else if(Config.ReaderSec.iBookPercentStyle==1)
			{
				dialog.findViewById(R.id.group2_item2_tv).setSelected(false);
			}
			else if(Config.ReaderSec.iBookPercentStyle==2)
			{
				dialog.findViewById(R.id.group2_item3_tv).setSelected(false);
			}
			// The tag must be an Integer, or the cast throws.
			Config.ReaderSec.iBookPercentStyle = (Integer)v.getTag();
			owner.notifyAllShelves();
		}
	}

}
