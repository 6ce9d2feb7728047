/*
 * Moves one book from the current shelf into the group picked in a dialog. The stored shelf link
 * and the record are updated, and the item map is taken out of the current shelf's iItems. The map
 * has "top" reset to 0 and is appended to the target shelf. Both the current and the target
 * shelves are then refreshed.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.util.List;
import java.util.Map;

final class MoveItemToGroupListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final Bookshelf bookshelf;
	private final List groupNames;
	private final long recordId;
	private final int position;

	MoveItemToGroupListener(Bookshelf bookshelf, List groupNames, long recordId, int position)
	{
		super();
		this.bookshelf = bookshelf;
		this.groupNames = groupNames;
		this.recordId = recordId;
		this.position = position;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		((Dialog)adapterview.getTag()).dismiss();
		// The current shelf is the one at Config.ReaderSec.iLastBookshelfIndex. findShelfByName
		// fills shelfIndex[0] with the target's index, which is used for the second refresh.
		BookshelfItem currentShelf = bookshelf.shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex);
		int shelfIndex[] = new int[1];
		BookshelfItem targetShelf = bookshelf.findShelfByName((String)groupNames.get(i), shelfIndex);
		Config.UpdateBookshelfById(currentShelf.iId, targetShelf.iId, recordId);
		Config.UpdateReadRecord(recordId, 0);
		// position was captured when the menu opened and must still point at this item in the
		// current shelf.
		Map map = (Map)currentShelf.iItems.remove(position);
		map.put("top", Integer.valueOf(0));
		targetShelf.iItems.add(map);
		bookshelf.refreshShelfData();
		bookshelf.refreshShelfData(new int[] {
			shelfIndex[0]
		});
	}
}
