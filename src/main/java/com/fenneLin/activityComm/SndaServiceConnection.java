/*
 * Connects the panel to the external speech service. On connect it stores the service interface
 * and, if activation succeeds, sets play state 3, switches the icons to stop, highlights the
 * current segment and starts speaking. On disconnect it clears the reference.
 */
package com.fenneLin.activityComm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenneLin.util.Logger;
import com.snda.tts.service.TtsServiceStub;

final class SndaServiceConnection implements ServiceConnection {

	final TtsPlayerPanel reader;
	
	SndaServiceConnection(TtsPlayerPanel r)
	{
		reader = r;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		reader.sndaService = TtsServiceStub.asInterface(service); 
		if (reader.activateSnda()) 
        {
        	reader.playState = 3;
        	reader.toggleButton.setImageResource(R.drawable.stopreadbook);
        	reader.playIcon.setImageResource(R.drawable.stop_play_music);
        	// segmentIndex must point into a non-empty segments list when the connection arrives.
        	TextSegment s = reader.segments.get(reader.segmentIndex);
		    reader.reader.setReadState(true, s.startOffset, s.endOffset);
        	reader.speakWithTtsService();
        }	
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// The reference is cleared so later code finds no service instead of a dead binder.
		reader.sndaService = null; 
		Logger.logWithCaller("onServiceDisconnected ");
	}

}
