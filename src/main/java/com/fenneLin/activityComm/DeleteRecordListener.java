/*
 * Confirms deletion of a single read record from the book menu. On button 0 and a successful
 * Config.DeleteReadRecord, the item at the captured position is removed and the shelf is
 * refreshed. A ticked source-file box also makes any live Fileman reload its files.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class DeleteRecordListener extends SimpleButtonListener
{
	final BookshelfMenuCallback owner;
	private final long recordId;
	private final String bookPath;
	private final int type;
	private final CheckBox deleteSourceBox;
	private final int position;

	DeleteRecordListener(BookshelfMenuCallback owner, long recordId, String bookPath, int type, CheckBox deleteSourceBox, int position)
	{
		super();
		this.owner = owner;
		this.recordId = recordId;
		this.bookPath = bookPath;
		this.type = type;
		this.deleteSourceBox = deleteSourceBox;
		this.position = position;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object tag, Object extra, int which)
	{
		if(0 == which && Config.DeleteReadRecord(recordId, bookPath, type, deleteSourceBox.isChecked()))
		{
			// The position was captured when the menu opened. It still names the same item only if
			// the list did not change while the dialog was open.
			owner.bookshelf.items.remove(position);
			owner.bookshelf.refreshShelfData();
			if(deleteSourceBox.isChecked())
			{
				Fileman fileman = Fileman.getInstance();
				// A null instance skips the reload.
				if(fileman != null)
					fileman.reloadFiles(true);
			}
		}
	}
}
