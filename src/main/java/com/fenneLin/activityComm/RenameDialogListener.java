/*
 * Confirms renaming a search result: on button 0 with a non-empty name it asks fileBrowser to
 * rename the entry at the stored position.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Map;

final class RenameDialogListener extends SimpleButtonListener
	{
		final FileSearchResult owner;
		private final EditText input;
		private final int position;
		RenameDialogListener(FileSearchResult result, EditText et, int position)
		{
		    owner = result;
			this.input = et;
			this.position = position;
		}

		@Override
		public final void onButtonClick(BaseDialog dialog, Object sender,
				Object data, int btn)
		{

			if (btn == 0)
			{
				String toName = this.input.getText().toString();
				if(toName != null && toName.length() > 0)
				{
					// The row map and list are updated only after the rename succeeds, so a failed
					// rename leaves the shown name unchanged and shows no message.
					if(owner.fileBrowser.renameFile(this.position, toName))
					{
						((Map) owner.items.get(this.position)).put("name", toName);
						((BaseAdapter)owner.listView.getAdapter()).notifyDataSetChanged();
						Toast.makeText(owner.getBaseContext(), R.string.hint_op_succeed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
