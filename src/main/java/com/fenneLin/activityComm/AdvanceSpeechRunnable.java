/*
 * Moves spoken playback forward after the engine reports that a segment has finished.
 * XunfeiSynthesizerCallback.onCompleted posts it, and it reads and writes the shared segments
 * list, segmentIndex and offsets on the TtsPlayerPanel reached through that callback.
 * TtsStateReceiver uses the same advance rule.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.util.Logger;

final class AdvanceSpeechRunnable implements Runnable {
	final XunfeiSynthesizerCallback listener;
	AdvanceSpeechRunnable(XunfeiSynthesizerCallback l)
	{
		listener = l;
	}
	@Override
	public final void run() {
		// The play state is checked again here because it can change between posting and running.
		// In any state other than 4 the completion is dropped.
		if (listener.reader.playState == 4)
		{
			Logger.logWithCaller(">>>>>>>>>onCompleted run()");
	
			int segSize = listener.reader.segments.size();
			// With an empty list there is nothing to advance, so the method returns before
			// segmentIndex changes.
			if (segSize <= 0) return;
			// Example with three segments: index 0 becomes 1 and segment 1 is spoken. Index 1
			// becomes 2, the last segment. Index 2 becomes 3, equal to the size, and the next page
			// loads from 0. Any higher index falls through and does nothing.
			listener.reader.segmentIndex++;
			if (listener.reader.segmentIndex<segSize-1)	//如果当前小节不是最后一小节，则播放下一小节，否则加载一屏显示的尾部
			{//如果当前字符串不是最后一个，则播放下一个
			    TextSegment item2 = listener.reader.segments.get(listener.reader.segmentIndex);
			    listener.reader.reader.setReadState(true, item2.startOffset, item2.endOffset);
			    listener.reader.resumeOrSpeak(false);
			}
			else if (listener.reader.segmentIndex==segSize-1)	
			{//如果当前字符串是最后一个，则看是否自动加载下一屏
				TextSegment item2 = listener.reader.segments.get(listener.reader.segmentIndex);
				if (item2.autoPlay)
				{
			        listener.reader.reader.setReadState(true, item2.startOffset, item2.endOffset);
			        listener.reader.resumeOrSpeak(false);
				}
				else	//进入下一篇章播放
				{
					// locateOffset packs two values into one int. The low 16 bits become the
					// carry-over and comma offsets, and the higher bits are shifted down as the
					// loadPageText argument; for 0x00030005 that gives 5 and 3. On this path the
					// last segment is not spoken itself.
					int i = listener.reader.reader.pageView.locateOffset(item2.startOffset);
					listener.reader.carryOverOffset = listener.reader.lastCommaOffset = i & 0xFFFF;
				    String s = listener.reader.reader.loadPageText(true, i>>16);
				    if (null != s)
				    {	
				    	listener.reader.playText(s);
				    }
				    else
				    {
				    	// A null page means there is no more text, so the dialog closes and an
				    	// end-of-reading toast is shown.
				    	TextReader.dismissDialog(listener.reader.reader);
				    	Toast.makeText(listener.reader.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
				    }
				}
			}
			else if (listener.reader.segmentIndex == segSize)	//进入下一篇章播放
			{
			    String s = listener.reader.reader.loadPageText(true, 0);
			    if (null != s)
			    {	
			    	listener.reader.playText(s);
			    }
			    else
			    {
			    	TextReader.dismissDialog(listener.reader.reader);
			    	Toast.makeText(listener.reader.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}
}
