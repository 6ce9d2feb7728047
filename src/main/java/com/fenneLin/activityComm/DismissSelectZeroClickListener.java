package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

final class DismissSelectZeroClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final BaseDialog dialog;
  
  DismissSelectZeroClickListener(TextReader reader, BaseDialog dialog)
  {
    this.reader = reader;
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    // Closes the dialog first, then starts download mode 0 in the reader.
    this.dialog.dismiss();
    this.reader.checkTtsEngine(0);
  }
}
