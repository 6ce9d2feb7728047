/*
 * Handles the choice made in the owner's popup menu for one shelf record. Item 0 asks for
 * confirmation before deleting that record's viewing history; item 1 switches the shelf into
 * delete mode.
 */
package com.fenneLin.activityComm;

import com.fenneLin.R;
import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;

import java.util.Map;

final class MenuChoiceCallback implements ItemClickListener
{				
	final Bookshelf owner;
	/**
	 * Index of the shelf record the menu was opened for, as opposed to the menu item index that
	 * onItemClick receives.
	 */
	private final int position;
	MenuChoiceCallback(Bookshelf owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}
	@Override
	public void onItemClick(int position, String itemName)
	{
		// The popup is closed before any action, even when the item is not recognised.
		owner.popupDialog.dismiss();
		switch(position)
		{
			case 0:
				Map<String,Object> record = owner.items.get(this.position);
				String bookName = (String)record.get("file_name");
				Dm189RecordDeleteListener listener = new Dm189RecordDeleteListener(this, record, this.position);
				BaseDialog deleteDialog = DialogFactory.createDialogWithMessage(owner.activity, 0, owner.getString(R.string.app_name), "确定删除"+bookName+"的观看记录？", new String[]{owner.getString(R.string.ok),owner.getString(R.string.cancel)}, listener, null);
				// Any button closes the dialog; the delete itself runs in
				// Dm189RecordDeleteListener.
				deleteDialog.setDismissOnClick(true);
				deleteDialog.setCanceledOnTouchOutside(true);
				deleteDialog.show();
				break;
			case 1:
				Bookshelf.enterDeleteMode(owner);
				break;
			default:
				break;
		}
	}
}
