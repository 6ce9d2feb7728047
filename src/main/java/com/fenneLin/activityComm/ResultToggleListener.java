package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;

/**
 * Clicking the button that is already selected does nothing.
 */
final class ResultToggleListener implements View.OnClickListener
	{
		final FileSearchResult owner;
		private final Dialog dialog;
		ResultToggleListener(FileSearchResult result, Dialog dialog)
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
				// Mode 0 means ascend was selected: ascend is cleared and the mode becomes 1. Any
				// other mode clears descend and becomes 0.
				if(owner.filterMode == 0)
				{
					dialog.findViewById(R.id.ascend_select).setSelected(false);
					owner.filterMode = 1;
				}
				else
				{
					dialog.findViewById(R.id.descend_select).setSelected(false);
					owner.filterMode = 0;
				}
				owner.filterList();
			}
		}
	}
