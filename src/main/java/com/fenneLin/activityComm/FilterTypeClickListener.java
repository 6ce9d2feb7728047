/*
 * Switches the sort key of the search results from a button in the sort dialog, unselecting the
 * button of the previous key and reloading the list after each change.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;

/**
 * sortType 0 to 3 match the name, type, size and date buttons. Clicking the one already selected
 * does nothing.
 */
final class FilterTypeClickListener implements View.OnClickListener
	{
	    final FileSearchResult owner;
		private final Dialog dialog;
		FilterTypeClickListener(FileSearchResult result, Dialog dialog)
		{
		    owner = result;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View v)
		{
			if(!v.isSelected())
			{
				v.setSelected(true);
				if(owner.sortType == 0)
				{
					dialog.findViewById(R.id.byname_tv).setSelected(false);
				}
				else if(owner.sortType == 1)
				{
					dialog.findViewById(R.id.bytype_tv).setSelected(false);
				}
				else if(owner.sortType == 2)
				{
					dialog.findViewById(R.id.bysize_tv).setSelected(false);
				}
				else if(owner.sortType == 3)
				{
					dialog.findViewById(R.id.bytime_tv).setSelected(false);
				}
				// The old button is cleared first because the branch above reads the previous
				// sortType; the clicked view's tag must be an Integer from 0 to 3 for a later
				// click to clear it.
				owner.sortType = (Integer)v.getTag();
				FileSearchResult.reloadFilesOf(owner);
			}
		}
	}
