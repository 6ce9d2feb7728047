/*
 * Opens the per-item context menu on a long press, but only outside batch mode.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final Fileman fileman;

  FileItemLongClickListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    if (!this.fileman.batchMode)
      Fileman.showItemMenu(this.fileman, position);
    // Returns true even in batch mode, so the long press is consumed and no normal click follows
    // it.
    return true;
  }
}
