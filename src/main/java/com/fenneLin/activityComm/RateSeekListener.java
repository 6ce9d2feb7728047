/*
 * Drives the speech-rate seek bar. While dragging, it shows progress/2 as a percent tip. On
 * release it saves the rate in the config and applies it to the engine chosen by the panel's mode,
 * if that engine is active.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.config.Config;

final class RateSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TtsPlayerPanel reader;
	RateSeekListener(TtsPlayerPanel r)
	{
		reader = r;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 or 1 gives 0, which is raised to 1, so the tip never reads 0%.
		int rate = progress / 2;
		if (rate <= 0) rate = 1;
		reader.reader.contentText.setText(String.format("%d%%", rate));
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		int rate = seekBar.getProgress() / 2;
		if (rate <= 0) rate = 1;
		reader.reader.setTipState(1, String.format("%d%%", rate));
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		reader.reader.setTipState(-1);
		if (reader.mode == 2)
		{
			// In mode 2 the rate is the same halved value, passed to the synthesizer as a string
			// speed parameter.
			Config.ReaderSec.iXunfeiTtsSpeakRate = seekBar.getProgress()/2;
        	if (Config.ReaderSec.iXunfeiTtsSpeakRate <= 0) Config.ReaderSec.iXunfeiTtsSpeakRate = 1;
        	if (reader.isActive())
        	{
        		reader.xunfeiSynthesizer.setParameter("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
        	}
		}
		else
		{
			// Other modes map progress linearly: 0 gives 0.5, 100 gives 1.25 and 200 gives 2.0.
			Config.ReaderSec.iTtsSpeakRate = 0.0075f*seekBar.getProgress()+0.5f;
			if (reader.isActive())
		    {
		    	reader.systemTts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
		    }
		}
	}
}
