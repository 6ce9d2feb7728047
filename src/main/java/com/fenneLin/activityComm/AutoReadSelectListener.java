/*
 * Gallery callback for the auto-read choice. It passes the tapped position straight to
 * TextReader.setAutoReadType, but only when it differs from Config.ReaderSec.iAutoReadType, so
 * re-tapping the current option does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class AutoReadSelectListener implements OnItemClickCallback
{

	final ReaderRecord panel;

	AutoReadSelectListener(ReaderRecord readerRecord)
	{
		panel = readerRecord;
	}

	@Override
	public final void onItemClick(MyAdapterView<?> parent, View view, int i)
	{
		if (i != Config.ReaderSec.iAutoReadType)
		{
			TextReader.setAutoReadType(i);
		}
	}
}
