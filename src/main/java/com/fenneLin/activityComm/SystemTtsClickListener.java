package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

final class SystemTtsClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final BaseDialog dialog;
  
  SystemTtsClickListener(TextReader reader, BaseDialog dialog)
  {
    this.reader = reader;
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    // Closes the dialog first, then checks TTS engine 0, the system one, in the reader.
    this.dialog.dismiss();
    this.reader.checkTtsEngine(0);
  }
}
