package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.GeneralAsyncTask;

/**
 * Button 0 starts the paste task. Any other button ends the pending paste by hiding the button
 * bar.
 */
final class PasteConfirmListener extends SimpleButtonListener
{
  final Fileman fileman;

  PasteConfirmListener(Fileman paramFileman)
  {
    this.fileman = paramFileman;
  }

  @Override
  public final void onButtonClick(BaseDialog paramBaseDialog, Object paramObject1, Object paramObject2, int which)
  {
    if (which == 0)
    {
      Integer[] arrayOfInteger = { Integer.valueOf(2), Integer.valueOf(1) };
      new GeneralAsyncTask(this.fileman, "正在粘贴...", 2, this.fileman).start(arrayOfInteger);
    }
    else
    {
      this.fileman.setButtonBarVisible(false);
    }
  }
}
