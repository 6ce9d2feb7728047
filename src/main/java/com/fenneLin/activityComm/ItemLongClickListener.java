/*
 * Opens the item menu for a long-pressed search result, except in batch mode.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final FileSearchResult owner;
	ItemLongClickListener(FileSearchResult result)
	{
	    owner = result;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		if(!owner.batchMode)
		{
			FileSearchResult.showItemMenu(owner, position);
		}
		// Returning true consumes the long press in both modes, so no ordinary click follows it.
		return true;
	}
}
