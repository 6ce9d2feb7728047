/*
 * When button 0 is pressed, deletes the given paths through Config.DeleteDm189Records. Only if
 * that call reports success is the deletion mirrored in bookshelf.items, a toast shown, check mode
 * left and the shelf refreshed.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.List;

final class DeleteDm189RecordsListener extends SimpleButtonListener
{
	final Bookshelf bookshelf;
	private final List paths;
	private final boolean clearAll;
	private final List positions;

	DeleteDm189RecordsListener(Bookshelf bookshelf, List paths, boolean clearAll, List positions)
	{
		super();
		this.bookshelf = bookshelf;
		this.paths = paths;
		this.clearAll = clearAll;
		this.positions = positions;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object tag, Object extra, int which)
	{
		if(0 == which && Config.DeleteDm189Records(paths))
		{
			// clearAll empties the whole list at once, and positions is then not read.
			if(clearAll)
			{
				bookshelf.items.clear();
			} else
			{
				// Positions are walked from the end, so they must be in ascending order. For [2,
				// 5], index 5 is removed first, then 2; the other order would make 5 point at the
				// following item.
				for(int index = -1 + positions.size(); index >= 0; index--)
					bookshelf.items.remove(((Integer)positions.get(index)).intValue());

			}
			Toast.makeText(bookshelf.activity, "\u5220\u9664\u6210\u529F", Toast.LENGTH_SHORT).show();
			bookshelf.exitCheckModeIfActive();
			bookshelf.refreshShelfData();
		}
	}
}
