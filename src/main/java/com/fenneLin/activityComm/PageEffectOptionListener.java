/*
 * Handles taps in the page-effect option gallery. It flips the Boolean for the tapped position in
 * the list shared with its CheckableOptionAdapter and updates the star icon in place. It then
 * applies the matching setting on the reader.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

final class PageEffectOptionListener implements OnItemClickCallback
{
	final ReaderRecord panel;
	private final List<Boolean> items;
	
	PageEffectOptionListener(ReaderRecord readerRecord, List<Boolean> list)
	{
		panel = readerRecord;
		items = list;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> parent, View view, int position)
	{
		// Removing and re-adding at the same index replaces the entry while keeping the list's
		// order and size.
		Boolean wasChecked = items.remove(position);
		items.add(position, Boolean.valueOf(!wasChecked.booleanValue()));
		((ImageView)view.findViewById(R.id.setting_iv1)).setBackgroundResource(!wasChecked.booleanValue()? R.drawable.option_star_check : R.drawable.option_star_uncheck);
		switch(position)
		{
		case 0:		
			// The line offset is saved before the toggle and sought back to afterwards, so the
			// redraw starts from the same offset.
			panel.reader.chapterIndex2 = panel.reader.pageView.getCurrentLineOffset();
			panel.reader.pageView.togglePageEdge(true);
			panel.reader.pageView.seekToOffset(panel.reader.chapterIndex2);
			panel.reader.pageView.redrawCurrent();
			break;
		case 1:				
			panel.reader.onMenuValueChanged(16, 0);
			break;
		case 2:
			panel.reader.toggleKeepScreenOn(true);
			break;
		}
	}

}
