/*
 * Moves the checked books into the group chosen in a dialog. Config.UpdateBookshelfById first
 * records the new shelf for all of them. Each map is then moved from the current shelf's iItems to
 * the target's, with "check_type" reset to 0. Finally check mode is left and the target shelf is
 * refreshed.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.util.List;
import java.util.Map;

final class MoveItemsToGroupListener implements android.widget.AdapterView.OnItemClickListener
{
	final Bookshelf bookshelf;
	private final List groupNames;
	private final List positions;

	MoveItemsToGroupListener(Bookshelf bookshelf, List groupNames, List positions)
	{
		super();
		this.bookshelf = bookshelf;
		this.groupNames = groupNames;
		this.positions = positions;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		((Dialog)adapterview.getTag()).dismiss();
		BookshelfItem currentShelf = bookshelf.shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex);
		int shelfIndex[] = new int[1];
		BookshelfItem targetShelf = bookshelf.findShelfByName((String)groupNames.get(i), shelfIndex);
		Config.UpdateBookshelfById(targetShelf.iId, positions);
		// Each entry's "ui_index" is its row in the current shelf, and the entries are walked from
		// the end, so rows must be ascending. For rows 0 and 3, row 3 moves first, so the target
		// receives the books in reverse order.
		for(int index = -1 + positions.size(); index >= 0; index--)
		{
			int uiIndex = ((Integer)((Map)positions.get(index)).get("ui_index")).intValue();
			Map map = (Map)currentShelf.iItems.remove(uiIndex);
			map.put("check_type", Integer.valueOf(0));
			targetShelf.iItems.add(map);
		}

		bookshelf.exitCheckModeIfActive();
		bookshelf.refreshShelfData(new int[] {
			shelfIndex[0]
		});
	}
}
