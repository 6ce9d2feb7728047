/*
 * Handles the two buttons of a dialog about a missing Chinese voice. The first sets the panel's
 * play state to 6 and opens the system text-to-speech settings. The second stores 1 in iDefTts and
 * closes the dialog.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ChineseMissingListener extends SimpleButtonListener {
	final TtsPlayerPanel reader;
	ChineseMissingListener(TtsPlayerPanel r)
	{
		reader = r;
	}
	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if (0 == whichButton)
		{
			reader.playState = 6;
		    // If no settings screen can be opened, the dialog is dismissed and a toast reports it.
		    if (!reader.openTtsSettings())
		    {
		    	TextReader.dismissDialog(reader.reader);
		    	Toast.makeText(reader.reader, "~找不到系统语音设置~", Toast.LENGTH_SHORT).show();
		    }
		}
		else if (1 == whichButton)
		{
			Config.ReaderSec.iDefTts = 1;
			TextReader.dismissDialog(reader.reader);
		}
	}
	
}
