/*
 * Handles taps in the paragraph option gallery. It flips the shared Boolean and the star icon for
 * the tapped row, then toggles the matching Config or reader field. It also keeps panel.flags in
 * step for the three options tracked there. Finally it shows the apply button only while flags
 * differ from originalFlags, which ApplyClickListener resets.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

final class ParagraphOptionListener implements OnItemClickCallback
{
	final ReaderRecord panel;
	private final List<Boolean> items;

	ParagraphOptionListener(ReaderRecord readerRecord, List<Boolean> list)
	{
		panel = readerRecord;
		items = list;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> parent, View view, int position)
	{
		Boolean wasChecked = items.remove(position);
		items.add(position, Boolean.valueOf(!wasChecked.booleanValue()));
		((ImageView)view.findViewById(R.id.setting_iv1)).setBackgroundResource(!wasChecked.booleanValue()? R.drawable.option_star_check : R.drawable.option_star_uncheck);		
		switch(position)
		{
			case 0:				
				// Positions 0, 3 and 4 set or clear flag bits 1, 4 and 2. Positions 1 and 2 change
				// Config only, so they never change the apply button's visibility.
				Config.ReaderSec.iPrgInded = Config.ReaderSec.iPrgInded? false : true;
				if(Config.ReaderSec.iPrgInded)
					this.panel.flags |= 1;
				else
					this.panel.flags &= ~1;
				break;
			case 1:				
				Config.ReaderSec.iCharpterNewBegin = Config.ReaderSec.iCharpterNewBegin? false : true;
				break;
			case 2:					
				Config.ReaderSec.iReserveLine = Config.ReaderSec.iReserveLine? false : true;
				break;
			case 3:					
				Config.ReaderSec.iFilterSpLine = Config.ReaderSec.iFilterSpLine? false : true;
				if(Config.ReaderSec.iFilterSpLine)
					this.panel.flags |= (1<<2);
				else
					this.panel.flags &= ~(1<<2);
				break;
			case 4:				
				panel.reader.fullScreen = panel.reader.fullScreen? false : true;
				panel.reader.pageView.setPaintDirty(panel.reader.fullScreen);
				if(panel.reader.fullScreen)
					this.panel.flags |= (1<<1);
				else
					this.panel.flags &= ~(1<<1);
				break;
			default:
				;
		}
		// Example: with originalFlags 5 (indent and filter on), tapping row 0 gives flags 4 and
		// shows the button; tapping it again restores 5 and hides it.
		if(this.panel.flags != this.panel.originalFlags)
			panel.applyButton.setVisibility(View.VISIBLE);
		else
			panel.applyButton.setVisibility(View.INVISIBLE);
	}
}
