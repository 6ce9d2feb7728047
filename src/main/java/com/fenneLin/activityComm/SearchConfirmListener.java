/*
 * Runs the search from the dialog's confirm button. It stores the text in fileman.searchPattern,
 * passes the chosen scope and closes the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

final class SearchConfirmListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final EditText inputField;
  private final RadioGroup radioGroup;

  SearchConfirmListener(Fileman fileman, EditText inputField, RadioGroup radioGroup)
  {
    this.fileman = fileman;
    this.inputField = inputField;
    this.radioGroup = radioGroup;
  }

  @Override
  public final void onClick(View view)
  {
    String str = this.inputField.getText().toString();
    // Empty input is ignored and the dialog stays open.
    if ((str == null) || (str.length() <= 0))
      return;
    this.fileman.searchPattern.setLength(0);
    this.fileman.searchPattern.append(str);
    boolean bool = false;
    // Only the second radio button gives true. Unlike the Enter-key path, the keyboard is not
    // hidden here.
    if (this.radioGroup.getCheckedRadioButtonId() == R.id.search_item2_rb)
      bool = true;
    Fileman.searchFiles(this.fileman, str, bool);
    this.fileman.searchDialog.dismiss();
  }
}
