/*
 * Reads the next page from offset 0 once the current one is done, or closes the dialog with an
 * end-of-reading toast when loadPageText returns null.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class FinishReadingRunnable implements Runnable {
	final TtsPlayerPanel reader;
	FinishReadingRunnable(TtsPlayerPanel r)
	{
		this.reader = r;
	}
	@Override
	public final void run() {
		String s = reader.reader.loadPageText(true, 0);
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
