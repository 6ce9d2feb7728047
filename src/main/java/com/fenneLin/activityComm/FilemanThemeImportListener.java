/*
 * Imports a skin package after the user confirms, and applies it at once if the import works.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class FilemanThemeImportListener extends SimpleButtonListener
{
  final Fileman fileman;
  private final String path;

  FilemanThemeImportListener(Fileman fileman, String path)
  {
    this.fileman = fileman;
    this.path = path;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (which == 0)
    {
      // AddAppTheme returns a value to pass to applySkin, or null on failure. After applying, the
      // shared theme list is refilled so that it includes the new skin.
      String str = Config.AddAppTheme(this.path);
      if (str != null)
      {
        MyApplication.getInstance();
        MyApplication.applySkin(str);
        Config.GetAppThemes(MyApplication.cachedItems);
      }
      else
      {
        Toast.makeText(this.fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
