/*
 * Handles taps on a dialog's source-filter buttons, keeping one button selected and reloading the
 * comment pages for the chosen range.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class CommentBookFilterListener implements View.OnClickListener
{
	final Comm_CommentBook book;
	private final Dialog dialog;
	
	CommentBookFilterListener(Comm_CommentBook tieba,Dialog dialog)
	{
		book = tieba;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// A tap on an already selected button does nothing. Otherwise the button for the old
		// rangeType (0, 1 or 2) is deselected, the tag, which must be an Integer, becomes
		// rangeType, and all pages reload.
		if(!v.isSelected())
		{
			v.setSelected(true);
			if(book.rangeType==0)
				dialog.findViewById(R.id.bt_all_sources).setSelected(false);
			else if(book.rangeType==1)
				dialog.findViewById(R.id.bt_official).setSelected(false);
			else if(book.rangeType==2)
				dialog.findViewById(R.id.bt_user).setSelected(false);
			book.rangeType = (int)v.getTag();
			book.reloadAllPages();
		}
	}  
		    	
   	    
}
