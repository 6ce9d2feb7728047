/*
 * Click handler for the panel's apply button. It re-seeks the page view to its current line offset
 * and redraws it. It then records the current flags as applied and hides the clicked button.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener
{
	final ReaderRecord panel;
	ApplyClickListener(ReaderRecord readerRecord)
	{
		panel = readerRecord;
	}
	@Override
	public final void onClick(View view)
	{
		panel.reader.chapterIndex2 = panel.reader.pageView.getCurrentLineOffset();
		panel.reader.pageView.seekToOffset(panel.reader.chapterIndex2);
		panel.reader.pageView.redrawCurrent();
		panel.originalFlags = panel.flags;
		view.setVisibility(View.INVISIBLE);		
	}
}
