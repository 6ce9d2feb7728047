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
		super();
		reader = reader1;
	}

	public final void handleMessage(Message message)
	{
		// Mode 2 re-sends every second regardless. Other modes re-send at once only while autoReadStep
		// reports the step went on. With no next page, refreshPage runs, which requires the context to be a
		// TextReader.
		if(ReaderSec.iAutoReadType == 2)
		{
			PageView pageview1 = reader;
			pageview1.autoReadTicks = pageview1.autoReadTicks - 1;
			sendEmptyMessageDelayed(ReaderSec.iAutoReadType, 1000L);
			if(reader.autoReadTicks != 0)
			{
				// the countdown in the bottom info bar is repainted each second
				reader.drawReadInfoOverlay();
				reader.pushFrame();
				return;
			}
			reader.autoReadTicks = ReaderSec.iAutoReadDelay[ReaderSec.iAutoReadType];
			if(PageView.autoReadStep(reader))
				return;
		} else
		if(PageView.autoReadStep(reader))
		{
			sendEmptyMessage(ReaderSec.iAutoReadType);
			return;
		}
		((TextReader)reader.getContext()).refreshPage();
	}
}
