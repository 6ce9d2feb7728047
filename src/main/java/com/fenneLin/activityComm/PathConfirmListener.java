/*
 * Creates an entry named by the dialog's input inside currentPath, then selects it in the
 * refreshed list.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class PathConfirmListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final EditText pathInput;
  /**
   * Always true. It is passed to createEntry as its third argument.
   */
  private final boolean flag;
  private final Dialog dialog;

  PathConfirmListener(Fileman fileman, EditText pathInput, Dialog dialog)
  {
    this.fileman = fileman;
    this.pathInput = pathInput;
    this.flag = true;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    String str = this.pathInput.getText().toString();
    // Empty input is ignored and the dialog stays open.
    if ((str == null) || (str.length() <= 0))
      return;
    // On failure nothing happens and the dialog stays open, so the user can change the name. On
    // success the new name is stored in the static selectedName before the refresh, so the
    // reloaded list can highlight it.
    if (this.fileman.fileList.createEntry(Fileman.currentPath, str, this.flag))
    {
      Fileman.selectedName = str;
      this.fileman.refreshList();
      this.dialog.dismiss();
    }
  }
}
