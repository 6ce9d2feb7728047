/*
 * Dismisses its dialog, then asks TextReader to convert the text with mode 2, the counterpart of
 * F2jConvertClickListener's mode 1.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

final class J2fConvertClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final BaseDialog dialog;
  
  J2fConvertClickListener(TextReader reader, BaseDialog dialog)
  {
    this.reader = reader;
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    TextReader.convertEncoding(this.reader, 2);
  }
}
