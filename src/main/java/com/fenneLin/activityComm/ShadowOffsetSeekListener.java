package com.fenneLin.activityComm;

import android.widget.SeekBar;

/**
 * Maps seek progress to a shadow X offset shifted by 9.
 */
final class ShadowOffsetSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final FontShadowParamPanel panel;

  ShadowOffsetSeekListener(FontShadowParamPanel paramFontShadowParamPanel)
  {
    this.panel = paramFontShadowParamPanel;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int progress, boolean paramBoolean)
  {
    // Progress 0 gives -9 and progress 9 gives 0. The label and the applied value use the same
    // shift.
    this.panel.xOffsetText.setText("X轴偏移(" + (progress - 9) + ")");
    FontShadowParamPanel.applyShadowParam(104, progress - 9);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
