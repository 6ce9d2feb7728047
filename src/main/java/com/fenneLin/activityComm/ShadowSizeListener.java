/*
 * Seek bar handler for the shadow size in FontShadowParamPanel. Each change shows progress + 1 in
 * the label and applies it with parameter code 106, so progress 0 gives size 1.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

final class ShadowSizeListener implements SeekBar.OnSeekBarChangeListener {
    final FontShadowParamPanel panel;

    ShadowSizeListener(FontShadowParamPanel panel) {
        this.panel = panel;
    }

    public final void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
        panel.radiusText.setText("\u9634\u5f71\u5927\u5c0f(" + (pProgress + 1) + ")");
        FontShadowParamPanel.applyShadowParam(106, pProgress + 1);
    }

    public final void onStartTrackingTouch(SeekBar pBar) {
    }

    public final void onStopTrackingTouch(SeekBar pBar) {
    }
}
