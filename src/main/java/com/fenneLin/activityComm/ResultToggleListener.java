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
				// Mode 0 means folders-first was selected: it is cleared and the mode becomes 1. Any
				// other mode clears files-first and becomes 0.
				if(owner.filterMode == 0)
				{
					dialog.findViewById(R.id.fold_first_tv).setSelected(false);
					owner.filterMode = 1;
				}
				else
				{
					dialog.findViewById(R.id.file_first_tv).setSelected(false);
					owner.filterMode = 0;
				}
				FileSearchResult.reloadFilesOf(owner);
			}
		}
	}
