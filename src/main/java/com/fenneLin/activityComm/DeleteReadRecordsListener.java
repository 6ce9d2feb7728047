/*
 * After confirmation, deletes several read records, passing the checkbox state to
 * Config.DeleteReadRecord. On success it removes the matching rows from bookshelf.items, shows a
 * toast, leaves check mode and refreshes the shelf.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.List;
import java.util.Map;

final class DeleteReadRecordsListener extends SimpleButtonListener
{
	final Bookshelf bookshelf;
	private final List records;
	private final CheckBox deleteSourceBox;
	private final boolean clearAll;

	DeleteReadRecordsListener(Bookshelf bookshelf, List records, CheckBox deleteSourceBox, boolean clearAll)
	{
		super();
		this.bookshelf = bookshelf;
		this.records = records;
		this.deleteSourceBox = deleteSourceBox;
		this.clearAll = clearAll;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object tag, Object extra, int which)
	{
		if(0 == which && Config.DeleteReadRecord(records, deleteSourceBox.isChecked()))
		{
			if(clearAll)
			{
				bookshelf.items.clear();
			} else
			{
				// Each record map holds its row in "ui_delindex". Records are walked from the end,
				// so they must be listed in ascending row order; for rows 1 and 4, row 4 is
				// removed first and row 1 stays valid.
				for(int index = -1 + records.size(); index >= 0; index--)
				{
					int delIndex = ((Integer)((Map)records.get(index)).get("ui_delindex")).intValue();
					bookshelf.items.remove(delIndex);
				}

			}
			Toast.makeText(bookshelf.activity, "\u5220\u9664\u6210\u529F", Toast.LENGTH_SHORT).show();
			bookshelf.exitCheckModeIfActive();
			bookshelf.refreshShelfData();
		}
	}
}
