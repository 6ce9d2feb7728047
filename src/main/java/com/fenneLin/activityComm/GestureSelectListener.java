/*
 * Gallery callback whose meaning depends on the read mode. In mode 0 the tapped position sets the
 * gesture type; in any other mode it sets the page animation type. Either is set only if the value
 * changed.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class GestureSelectListener implements OnItemClickCallback
{

	final ReaderRecord panel;

	GestureSelectListener(ReaderRecord readerRecord)
	{
		panel = readerRecord;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> parent,View view, int i)
	{
		if (Config.ReaderSec.iReadMode == 0)
		{
			if (i != Config.ReaderSec.iGestureType)
			{
				TextReader.setGestureType(i);
			}
		} 
		else if (i != Config.ReaderSec.iPageAnimType)
		{
			TextReader.setPageAnimType(i);
		}
	}

}
