/*
 * Shows and applies the shadow X offset as the seek bar moves, one update per progress change.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

final class ShadowOffsetSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final FontShadowParamPanel panel;

  ShadowOffsetSeekListener(FontShadowParamPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress is shifted by 9, so progress 0 shows -9, progress 9 shows 0 and progress 12 shows
    // 3. The same shifted value is applied under parameter code 104.
    this.panel.xOffsetText.setText("X轴偏移(" + (progress - 9) + ")");
    FontShadowParamPanel.applyShadowParam(104, progress - 9);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
