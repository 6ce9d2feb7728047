/*
 * Adds a reading font after the user confirms, and reports the result with a toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class FilemanFontImportListener extends SimpleButtonListener
{
  final Fileman fileman;
  private final String fontName;
  private final String fontPath;

  FilemanFontImportListener(Fileman fileman, String fontName, String fontPath)
  {
    this.fileman = fileman;
    this.fontName = fontName;
    this.fontPath = fontPath;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (which == 0)
    {
      // AddReadTtfs returns whether the font was added. Success uses a long toast and failure a
      // short one.
      if (Config.AddReadTtfs(this.fontName, this.fontPath))
        Toast.makeText(this.fileman, "~添加字体成功~", Toast.LENGTH_LONG).show();
      else
        Toast.makeText(this.fileman, "~添加字体失败~", Toast.LENGTH_SHORT).show();
    }
  }
}
