/*
 * Toggles whether the file manager lists hidden files, a flag kept in the shared Config.FilemanSec
 * rather than the activity, then reloads the owner's files.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class HiddenFilesToggleListener implements View.OnClickListener
	{
		final Fileman owner;
		private final Dialog dialog;
		HiddenFilesToggleListener(Fileman activity, Dialog dialog)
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
				// A true flag means show_hidden_files was the selected button, so that one is
				// cleared before the flag flips.
				if (Config.FilemanSec.iHideFilesVisible)
				{
					dialog.findViewById(R.id.show_hidden_files).setSelected(false);
				}
				else
				{
					dialog.findViewById(R.id.not_show_hidden_files).setSelected(false);
				}
				Config.FilemanSec.iHideFilesVisible = !Config.FilemanSec.iHideFilesVisible;
				owner.reloadFiles(true);
			}
		}
	}
