/*
 * Rewrites the batch download label as the seek bar moves, reusing one StringBuilder that is
 * cleared on every change.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ChapterSeekListener implements SeekBar.OnSeekBarChangeListener {
	ChapterSeekListener(Online_BookContentsManager s,StringBuilder builder,TextView seektextview)
	{
		manager = s;
		regex = builder;
		batch_seektext = seektextview;
	}
	final Online_BookContentsManager manager;
	private final StringBuilder regex;
	private final TextView batch_seektext;
	public void onProgressChanged(SeekBar seekBar, int progress,boolean progressChanged) {
		regex.setLength(0);
		regex.append("从当前目录开始后: ");
		// The shown count is progress plus 5, so progress 0 reads 5 and any progress of 196 or
		// more reads as all.
		if((progress+5)>200){
			regex.append("全部");
		}else
			regex.append((progress+5));
		regex.append(" 章节");
		batch_seektext.setText(regex);
	}

	public void onStartTrackingTouch(SeekBar seekBar){ 
	}

	public void onStopTrackingTouch(SeekBar seekBar){ 
	}

}
