/*
 * Restarts reading at the page that holds a given segment's start. locateOffset packs the in-page
 * offset into its low 16 bits, which are stored as the carry-over and comma offsets, and the
 * higher bits go to loadPageText. A null page ends reading with a toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class PostSegmentRunnable implements Runnable {
	final TtsPlayerPanel reader;
	private final TextSegment chapter;
	PostSegmentRunnable(TtsPlayerPanel r, TextSegment ch)
	{
		this.reader = r;
		this.chapter = ch;
	}
	@Override
	public final void run() {
		
		int i = reader.reader.pageView.locateOffset(chapter.startOffset);
		reader.carryOverOffset = reader.lastCommaOffset = i & 0xFFFF;
		String s = reader.reader.loadPageText(true, i>>16);
		if (null != s)
		{	
			reader.playText(s);
		}
		else
		{
			TextReader.dismissDialog(reader.reader);
			Toast.makeText(reader.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
		}
	}
}
