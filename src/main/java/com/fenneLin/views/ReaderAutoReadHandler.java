package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config.ReaderSec;

final class ReaderAutoReadHandler extends Handler
{
	final PageView reader;

	ReaderAutoReadHandler(PageView reader1)
	{
		reader = reader1;
		super();
	}

	public final void handleMessage(Message message)
	{
		// Mode 2 re-sends every second regardless. Other modes re-send at once only while canNextV
		// holds. With no next page, refreshPage runs, which requires the context to be a
		// TextReader.
		if(ReaderSec.iAutoReadType == 2)
		{
			PageView pageview1 = reader;
			pageview1.autoReadTicks = pageview1.autoReadTicks - 1;
			sendEmptyMessageDelayed(ReaderSec.iAutoReadType, 1000L);
			if(reader.autoReadTicks != 0)
			{
				reader.ComputeStep();
				return;
			}
			reader.autoReadTicks = ReaderSec.iAutoReadDelay[ReaderSec.iAutoReadType];
			if(reader.canNextV())
				return;
		} else
		if(reader.canNextV())
		{
			sendEmptyMessage(ReaderSec.iAutoReadType);
			return;
		}
		((TextReader)reader.getContext()).refreshPage();
	}
}
