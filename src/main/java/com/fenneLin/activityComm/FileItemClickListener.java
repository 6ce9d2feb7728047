package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * In batch mode a tap toggles the row's check instead of opening it.
 */
final class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Fileman fileman;

  FileItemClickListener(Fileman paramFileman)
  {
    this.fileman = paramFileman;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong)
  {
    if (this.fileman.batchMode)
    {
      Fileman.toggleCheckState(this.fileman, position);
      return;
    }
    Fileman.openItem(this.fileman, position);
  }
}
