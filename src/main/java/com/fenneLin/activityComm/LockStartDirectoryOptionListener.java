/*
 * Turns the two lock-start-directory rows of the preferences dialog into a radio pair over
 * Config.FilemanSec.iLockStartDirectory.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.config.Config;

final class LockStartDirectoryOptionListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final Dialog dialog;

  LockStartDirectoryOptionListener(Fileman fileman, Dialog dialog)
  {
    this.fileman = fileman;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // An already-selected row ignores taps. Otherwise the row that matched the old value is
    // cleared and the flag is inverted, so the tapped row always ends up as the selected one.
    if (!view.isSelected())
    {
      view.setSelected(true);
      if (Config.FilemanSec.iLockStartDirectory)
        this.dialog.findViewById(R.id.group_1_item1_tv).setSelected(false);
      else
        this.dialog.findViewById(R.id.group_1_item2_tv).setSelected(false);
      Config.FilemanSec.iLockStartDirectory = !Config.FilemanSec.iLockStartDirectory;
    }
  }
}
