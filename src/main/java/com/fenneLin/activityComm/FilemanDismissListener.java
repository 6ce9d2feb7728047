/*
 * Forwards a closed search dialog to Fileman.clearSearchDialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Forwards the search dialog's dismissal to Fileman.clearSearchDialog.
 */
final class FilemanDismissListener
  implements DialogInterface.OnDismissListener
{
  final Fileman fileman;

  FilemanDismissListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    Fileman.clearSearchDialog(this.fileman);
  }
}
