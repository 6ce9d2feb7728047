/*
 * Handles the paste confirmation: confirm starts the paste task, and any other button hides the
 * paste button bar.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.GeneralAsyncTask;

final class PasteConfirmListener extends SimpleButtonListener
{
  final Fileman fileman;

  PasteConfirmListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (which == 0)
    {
      // The leading 2 tags the paste job for the task, and the second value is 1.
      Integer[] arrayOfInteger = { Integer.valueOf(2), Integer.valueOf(1) };
      new GeneralAsyncTask(this.fileman, "正在粘贴...", 2, this.fileman).start(arrayOfInteger);
    }
    else
    {
      // Cancelling drops the paste mode, so the bar opened by cut or copy goes away.
      this.fileman.setButtonBarVisible(false);
    }
  }
}
