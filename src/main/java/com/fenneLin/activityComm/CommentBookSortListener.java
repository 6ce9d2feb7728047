/*
 * Handles taps on a dialog's sort buttons and reloads all comment pages in the new order.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class CommentBookSortListener implements View.OnClickListener
{
	final Comm_CommentBook book;
	private final Dialog dialog;
	
	CommentBookSortListener(Comm_CommentBook tieba,Dialog dialog) 
	{
		book = tieba;
		this.dialog=dialog;
	}
	@Override
	public final void onClick(View v) 
	{
		// Repeat taps are ignored. Otherwise the button for the old sortType (0, 1 or 2) is
		// deselected, and the Integer tag becomes sortType before reloadAllPages.
		if(!v.isSelected())
		{
			v.setSelected(true);
			if(book.sortType==0)
				dialog.findViewById(R.id.bt_create).setSelected(false);
		else if(book.sortType==1)
			dialog.findViewById(R.id.bt_reply).setSelected(false);
		else if(book.sortType==2)
			dialog.findViewById(R.id.bt_reply_count).setSelected(false);
		book.sortType = (int)v.getTag();
		book.reloadAllPages();
		}
	} 
}
