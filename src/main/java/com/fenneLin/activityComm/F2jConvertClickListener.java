/*
 * Dismisses its dialog, then asks TextReader to convert the text with mode 1, the counterpart of
 * J2fConvertClickListener's mode 2.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

final class F2jConvertClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final BaseDialog dialog;
  
  F2jConvertClickListener(TextReader reader, BaseDialog dialog)
  {
    this.reader = reader;
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    TextReader.convertEncoding(this.reader, 1);
  }
}
