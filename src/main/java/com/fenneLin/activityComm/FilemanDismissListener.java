package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Forwards the search dialog's dismissal to Fileman.clearSearchDialog.
 */
final class FilemanDismissListener
  implements DialogInterface.OnDismissListener
{
  final Fileman fileman;

  FilemanDismissListener(Fileman paramFileman)
  {
    this.fileman = paramFileman;
  }

  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    Fileman.clearSearchDialog(this.fileman);
  }
}
