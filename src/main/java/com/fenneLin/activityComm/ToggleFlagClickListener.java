package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;

final class ToggleFlagClickListener implements View.OnClickListener
	{
		final FileSearchResult owner;
		private final Dialog dialog;
		ToggleFlagClickListener(FileSearchResult result, Dialog dialog)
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
				// ascending true means order_ascend was selected. It is cleared before the flag
				// flips and the list is refiltered.
				if(owner.ascending)
				{
					dialog.findViewById(R.id.order_ascend).setSelected(false);
				}
				else
				{
					dialog.findViewById(R.id.order_descend).setSelected(false);
				}
				owner.ascending = !owner.ascending;
				owner.filterList();
			}
		}
	}
