/*
 * Turns the ascending and descending rows of the preferences dialog into a radio pair over
 * Config.FilemanSec.iSortAscend. It re-sorts the list after each change.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.config.Config;

final class SortAscendOptionListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final Dialog dialog;

  SortAscendOptionListener(Fileman fileman, Dialog dialog)
  {
    this.fileman = fileman;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // A selected row ignores taps. Otherwise the row for the old direction is cleared, the flag is
    // inverted and the files are re-sorted at once.
    if (!view.isSelected())
    {
      view.setSelected(true);
      if (Config.FilemanSec.iSortAscend)
        this.dialog.findViewById(R.id.ascsort_tv).setSelected(false);
      else
        this.dialog.findViewById(R.id.dessort_tv).setSelected(false);
      Config.FilemanSec.iSortAscend = !Config.FilemanSec.iSortAscend;
      Fileman.resortFiles(this.fileman);
    }
  }
}
