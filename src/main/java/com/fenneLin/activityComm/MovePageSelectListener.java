/*
 * Maps the zero-based gallery position to the one-based iMovePageAction. Tapping position 4 calls
 * setMovePageAction(5), while tapping position 2 when the action is already 3 does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class MovePageSelectListener implements OnItemClickCallback
{

	final ReaderRecord panel;

	MovePageSelectListener(ReaderRecord readerRecord)
	{
		panel = readerRecord;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> parent, View view, int i)
	{
		if (i != Config.ReaderSec.iMovePageAction - 1)
		{
			TextReader.setMovePageAction(i + 1);
		}
	}
}
