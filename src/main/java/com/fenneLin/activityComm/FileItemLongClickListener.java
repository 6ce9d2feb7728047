package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long presses are always consumed. In batch mode no menu appears.
 */
final class FileItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final Fileman fileman;

  FileItemLongClickListener(Fileman paramFileman)
  {
    this.fileman = paramFileman;
  }

  @Override
  public final boolean onItemLongClick(AdapterView paramAdapterView, View view, int position, long paramLong)
  {
    if (!this.fileman.batchMode)
      Fileman.showItemMenu(this.fileman, position);
    return true;
  }
}
