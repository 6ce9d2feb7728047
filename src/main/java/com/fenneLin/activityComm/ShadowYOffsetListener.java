/*
 * Seek bar handler for the shadow's vertical offset. Progress is shifted by -9, so position 0
 * gives -9 and position 9 gives 0. The result is shown in the label and applied with code 105.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

final class ShadowYOffsetListener implements SeekBar.OnSeekBarChangeListener {
    final FontShadowParamPanel panel;

    ShadowYOffsetListener(FontShadowParamPanel panel) {
        this.panel = panel;
    }

    public final void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
        panel.yOffsetText.setText("Y\u8f74\u504f\u79fb(" + (pProgress - 9) + ")");
        FontShadowParamPanel.applyShadowParam(105, pProgress - 9);
    }

    public final void onStartTrackingTouch(SeekBar pBar) {
    }

    public final void onStopTrackingTouch(SeekBar pBar) {
    }
}
