package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class SortOrderToggleListener implements View.OnClickListener
	{
		final Fileman owner;
		private final Dialog dialog;
		SortOrderToggleListener(Fileman activity, Dialog dialog)
		{
		    owner = activity;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View v)
		{
			if(!v.isSelected())
			{
				v.setSelected(true);
				// The order lives in the shared Config.FilemanSec, not the activity. 0 means
				// folders-first was selected; it is cleared and flipped to 1, otherwise to 0.
				if(Config.FilemanSec.iFileFolderOrderType == 0)
					{
					dialog.findViewById(R.id.fold_first_tv).setSelected(false);
					Config.FilemanSec.iFileFolderOrderType = 1;
				}
				else
				{
					dialog.findViewById(R.id.file_first_tv).setSelected(false);
					Config.FilemanSec.iFileFolderOrderType = 0;
				}
				Fileman.resortFiles(owner);
			}
		}
	}
