/*
 * Handles the confirm button of the folder picker's name dialog: a non-empty name goes to
 * createEntry under the current path with creation allowed, and only on success is it stored as
 * selectedName, the list refreshed and the dialog closed.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class PathInputConfirmListener implements View.OnClickListener
{
	final FilePathSelect owner;
	private final EditText input;
	private final boolean allowCreate;
	private final Dialog dialog;
	PathInputConfirmListener(FilePathSelect pathSelect, EditText et, Dialog dialog)
	{
		this.owner = pathSelect;
		this.input = et;
		this.allowCreate = true;
		this.dialog = dialog;
	}
		
	@Override
	public final void onClick(View v)
	{
		String path = this.input.getText().toString();
		if(path != null && path.length() > 0)
		{
			if(owner.fileBrowser.createEntry(owner.currentPath, path, this.allowCreate))
			{
				owner.selectedName = path;
				owner.refreshList();
				this.dialog.dismiss();
			}
		}
	}
}
