/*
 * Routes a tap on a search result: in batch mode it toggles that row's check state, otherwise it
 * opens the entry at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener
	{
		final FileSearchResult owner;
		ItemClickListener(FileSearchResult result)
		{
		    owner = result;
		}
				
		@Override
		public final void onItemClick(AdapterView<?> parent, View v, int position,
				long id)
		{
			if(owner.batchMode)
			{
				FileSearchResult.toggleCheckOf(owner, position);
			}
			else
			{
				FileSearchResult.openItem(owner, position);
			}
		}
	}
