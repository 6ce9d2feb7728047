/*
 * Handles any button of a TextReader dialog. Button 1 first restores fullScreen from
 * fullScreenSaved. Then, unless checkAutoExit returns true, it starts MainSlidingActivity when no
 * instance exists, saves to the bookshelf and finishes the reader.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ReaderBackDialogListener
  extends SimpleButtonListener
{
  final TextReader reader;
  
  ReaderBackDialogListener(TextReader reader)
  {
    this.reader = reader;
  }
  
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (1 == which) {
      this.reader.fullScreen = this.reader.fullScreenSaved;
    }
    if (!this.reader.checkAutoExit())
    {
      if (MainSlidingActivity.getInstance() == null) {
        this.reader.startActivity(new Intent(this.reader, MainSlidingActivity.class));
      }
      this.reader.saveToBookshelf();
      this.reader.finish();
    }
  }
}
