package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Forwards the dialog's dismissal to fileman.onMenuDismissed.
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
    this.fileman.onMenuDismissed();
  }
}
