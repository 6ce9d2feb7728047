/*
 * Routes a tap on a file-list row by mode: in batch mode it toggles the row's check state,
 * otherwise it opens the entry.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Fileman fileman;

  FileItemClickListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.fileman.batchMode)
    {
      Fileman.toggleCheckState(this.fileman, position);
      return;
    }
    Fileman.openItem(this.fileman, position);
  }
}
