/*
 * Keeps the batch download label in step with the seek bar, clearing and refilling one shared
 * StringBuilder on each change.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ChapterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   private final StringBuilder label;
   private final TextView labelView;

   final YdxOnline_BookContentsManager manager;

   ChapterSeekBarListener(YdxOnline_BookContentsManager m, StringBuilder str, TextView txt) {
      super();
      manager = m;
      label = str;
      labelView = txt;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      label.setLength(0);
      label.append("从当前目录开始后: ");

      // Progress 0 shows 5 chapters. Progress 196 or more reaches 201 and shows the all-chapters
      // text, which BatchDownloadButtonListener sends as -1.
      int n = progress + 5;
      if (n >= 201) {
         label.append("全部");
      } else {
         label.append(n);
      }
      label.append(" 章节");

      labelView.setText(label);
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
