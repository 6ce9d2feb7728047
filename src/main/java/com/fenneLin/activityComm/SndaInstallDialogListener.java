/*
 * Answers the prompt to install a speech engine. Only the second button acts: it asks
 * DownloadService to fetch the engine package, giving a title, a URL and a save folder under the
 * storage path.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.StorageDisplay;

final class SndaInstallDialogListener extends SimpleButtonListener {
	final TtsPlayerPanel reader;
	SndaInstallDialogListener(TtsPlayerPanel r)
	{
		reader = r;
	}
	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if (1 == whichButton)
		{
			// The same extras keys (title, downurl, path) are used in EngineErrorListener, so
			// DownloadService reads both requests the same way.
			Intent bookmarkServiceIntent = new Intent(reader.reader, DownloadService.class);  
			bookmarkServiceIntent.putExtra("title", "eyes-free语音引擎");
			bookmarkServiceIntent.putExtra("downurl", "https://eyes-free.googlecode.com/files/tts_3.1_market.apk");
			bookmarkServiceIntent.putExtra("path", StorageDisplay.storagePath+"/.fenneLinHD/apks/");
			reader.reader.startService(bookmarkServiceIntent);
		}
	}
}
