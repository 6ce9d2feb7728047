/*
 * Handles the first and second buttons of an engine error dialog on TtsPlayerPanel. For dlType
 * below 10, the first button starts DownloadService with a title, the download URL held by
 * MyApplication and a folder under the storage path. Otherwise it switches the panel's controller
 * and retries speaking through the bound service.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.application.MyApplication;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.StorageDisplay;

final class EngineErrorListener extends SimpleButtonListener {
	final TtsPlayerPanel reader;
	private final int dlType;
	EngineErrorListener(TtsPlayerPanel r, int dlType)
	{
		reader = r;
		this.dlType = dlType;
	}
	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if (0 == whichButton)
		{
			// dlType is fixed at construction, so a given listener always takes the same branch.
			if(dlType < 10)	
			{
				TextReader.dismissDialog(reader.reader);
				Intent bookmarkServiceIntent = new Intent(reader.reader, DownloadService.class);  
				bookmarkServiceIntent.putExtra("title", "盛大听听中心");
				bookmarkServiceIntent.putExtra("downurl", MyApplication.downloadUrl);
				bookmarkServiceIntent.putExtra("path", StorageDisplay.storagePath+"/.fenneLinHD/apks/");
				reader.reader.startService(bookmarkServiceIntent);
			}
			else
			{
		    	// The controller is disabled and set to mode 1 before the retry, so
		    	// speakWithTtsService runs in that mode. A failed retry shows the error dialog
		    	// again.
		    	reader.reader.ttsController.setEnabled(false);
		    	reader.reader.ttsController.setMode(1);
		    	if (!reader.speakWithTtsService()) reader.showEngineError();
		    	else
		    	{
		    		reader.playIcon.setImageResource(R.drawable.stop_play_music);
	        		reader.toggleButton.setImageResource(R.drawable.stopreadbook);
	        		// On success the current segment is highlighted, which requires segmentIndex
	        		// to be a valid index into segments.
	        		TextSegment item2 = reader.segments.get(reader.segmentIndex);
	    		    reader.reader.setReadState(true, item2.startOffset, item2.endOffset);
		    	}
			}
		}
		else if (1 == whichButton)
		{
			TextReader.dismissDialog(reader.reader);
		}
	}
	
}
