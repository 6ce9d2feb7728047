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
				// ascending true means ascsort_tv was selected. It is cleared before the flag
				// flips and the list is refiltered.
				if(owner.ascending)
				{
					dialog.findViewById(R.id.ascsort_tv).setSelected(false);
				}
				else
				{
					dialog.findViewById(R.id.dessort_tv).setSelected(false);
				}
				owner.ascending = !owner.ascending;
				FileSearchResult.reloadFilesOf(owner);
			}
		}
	}
