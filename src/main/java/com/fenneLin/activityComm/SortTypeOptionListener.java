/*
 * Selects the file sort type from four option rows. The tag of each row holds its type number.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.config.Config;

final class SortTypeOptionListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final Dialog dialog;

  SortTypeOptionListener(Fileman fileman, Dialog dialog)
  {
    this.fileman = fileman;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    if (!view.isSelected())
    {
      view.setSelected(true);
      // Only the row for the current type (0 name, 1 type, 2 size, 3 time) is cleared. A stored
      // value outside 0–3 clears none.
      if (Config.FilemanSec.iSortType == 0)
        this.dialog.findViewById(R.id.byname_tv).setSelected(false);
      else if (Config.FilemanSec.iSortType == 1)
        this.dialog.findViewById(R.id.bytype_tv).setSelected(false);
      else if (Config.FilemanSec.iSortType == 2)
        this.dialog.findViewById(R.id.bysize_tv).setSelected(false);
      else if (Config.FilemanSec.iSortType == 3)
        this.dialog.findViewById(R.id.bytime_tv).setSelected(false);
      // The tapped view's tag must be an Integer, because it becomes the new sort type before the
      // re-sort.
      Config.FilemanSec.iSortType = ((Integer)view.getTag()).intValue();
      Fileman.resortFiles(this.fileman);
    }
  }
}
