/*
 * Receives broadcasts from the external speech service and advances playback when a segment
 * finishes. Only the app's own tts action with type TYPE_COMPLETED changes state; the other types
 * do nothing, and the paused and resumed actions are only logged. The advance rule matches
 * AdvanceSpeechRunnable, but it speaks through speakWithTtsService and does not check the play
 * state.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.util.Logger;
import com.snda.tts.service.TtsActions;

final class TtsStateReceiver extends BroadcastReceiver {
	
	final TtsPlayerPanel reader;
	
	TtsStateReceiver(TtsPlayerPanel r)
	{
		reader = r;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.fenneLin.activity.tts"))
		{
	        Bundle bundle = intent.getExtras();
	        
	        long id = bundle.getLong("id");
	        String type = bundle.getString("type");
	        if (type.equals(TtsActions.TYPE_READY))
	        {
	        }
	        else if (type.equals(TtsActions.TYPE_COMPLETED))
	        {
	        	// With an empty list the method returns before segmentIndex is touched.
	        	int segSize = reader.segments.size();
				if (segSize <= 0) return;
				// Example with four segments: a finished index 1 becomes 2 and segment 2 is
				// spoken. Index 2 becomes 3, the last, which is spoken only if autoPlay is set.
				// Index 3 becomes 4, equal to the size, and the next page loads from 0.
				reader.segmentIndex++;
				if (reader.segmentIndex<segSize-1)	//如果当前小节不是最后一小节，则播放下一小节，否则加载一屏显示的尾部
				{//如果当前字符串不是最后一个，则播放下一个
				    TextSegment item2 = reader.segments.get(reader.segmentIndex);
				    reader.reader.setReadState(true, item2.startOffset, item2.endOffset);
				    reader.speakWithTtsService();
				}
				else if (reader.segmentIndex==segSize-1)	
				{//如果当前字符串是最后一个，则看是否自动加载下一屏
					TextSegment item2 = reader.segments.get(reader.segmentIndex);
					if (item2.autoPlay)
					{
				        reader.reader.setReadState(true, item2.startOffset, item2.endOffset);
				        reader.speakWithTtsService();
					}
					else	//进入下一篇章播放
					{
						// The page containing the last segment is reloaded from that segment's
						// position. The low 16 bits are kept as the carry-over and comma offsets,
						// and the high bits are passed to loadPageText.
						int i = reader.reader.pageView.locateOffset(item2.startOffset);
						reader.carryOverOffset = reader.lastCommaOffset = i & 0xFFFF;
					    String s = reader.reader.loadPageText(true, i>>16);
					    if (null != s)
					    {	
					    	reader.playText(s);
					    }
					    else
					    {
					    	// With no further text, the dialog closes and an end-of-reading toast
					    	// is shown.
					    	TextReader.dismissDialog(reader.reader);
					    	Toast.makeText(reader.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
					    }
					}
				}
				else if (reader.segmentIndex == segSize)	//进入下一篇章播放
				{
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
	        else if (type.equals(TtsActions.TYPE_PAUSE))
	        {
	        }
	        else if (type.equals(TtsActions.TYPE_ERROR))
	        {
	        }
		}
		else if (intent.getAction().equals(TtsActions.ACTION_SPEECH_PAUSED))
		{
			Logger.logWithCaller(TtsActions.ACTION_SPEECH_PAUSED);
		}
		else if (intent.getAction().equals(TtsActions.ACTION_SPEECH_RESUMED))
		{
			Logger.logWithCaller(TtsActions.ACTION_SPEECH_RESUMED);
		}
	}
}
