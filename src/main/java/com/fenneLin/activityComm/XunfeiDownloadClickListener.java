/*
 * Handles a dialog button for the reader; either way the dialog is dismissed first. With
 * downloadMode false it starts DownloadService with a title, the URL from
 * OnlineParams.iXunfeiApkUrl and the apks directory under storagePath. With downloadMode true it
 * asks the reader to check TTS engine 2.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

final class XunfeiDownloadClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final BaseDialog dialog;
  private final boolean downloadMode;
  
  XunfeiDownloadClickListener(TextReader reader, boolean downloadMode, BaseDialog dialog)
  {
    this.reader = reader;
    this.downloadMode = downloadMode;
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    if (!this.downloadMode)
    {
      this.dialog.dismiss();
      Intent intent = new Intent(this.reader, DownloadService.class);
      intent.putExtra("title", "讯飞语音+");
      intent.putExtra("downurl", OnlineParams.iXunfeiApkUrl);
      Logger.logWithCaller("downurl = " + OnlineParams.iXunfeiApkUrl);
      // For example, storagePath "/sdcard" gives "/sdcard/.fenneLinHD/apks/", trailing slash
      // included.
      intent.putExtra("path", StorageDisplay.storagePath + "/" + ".fenneLinHD" + "/" + "apks" + "/");
      this.reader.startService(intent);
    }
    else
    {
      this.dialog.dismiss();
      this.reader.checkTtsEngine(2);
    }
  }
}
