/*
 * While the dialog is shown, the volume keys move a SeekBar two steps at a time, but only when
 * auto brightness is off. Back is left to the dialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.fenneLin.config.Config;

final class VolumeKeySeekListener implements DialogInterface.OnKeyListener {
    final TextReader reader;
    private final SeekBar seekBar;
    
    VolumeKeySeekListener(TextReader reader, SeekBar seekBar) {
        this.reader = reader;
        this.seekBar = seekBar;
	}

	@Override
	public boolean onKey(DialogInterface view, int keyCode, KeyEvent event) {
        boolean reval = false;
        // Returning false for back lets the dialog's own back handling close it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // every key except back is consumed while the dialog is shown
            reval = true;
            int action = event.getAction();
            // Only key-down events move the bar. Key-up events are consumed with no change.
            if ((Config.ReaderSec.iAutoBrightness == false) && (action == KeyEvent.ACTION_DOWN))
            {
                int val = seekBar.getProgress();
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // Two decrements give a step of 2, with a floor of 0. Example: progress 1
                    // becomes -1, which is clamped to 0.
                    --val;
                    val--;
                    if (val <0)
                        val = 0;
                    seekBar.setProgress(val);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Two increments give a step of 2, with a cap at getMax. Example: with max
                    // 100, progress 99 becomes 101, which is clamped to 100.
                    ++val;
                    val++;
                    if (val>seekBar.getMax())
                        val = seekBar.getMax();
                    seekBar.setProgress(val);
                }
            }
        }
        return reval;
    }
	};
