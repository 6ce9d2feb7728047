/*
 * Opens the entry menu on a long press, except on row 0 below the root, which is ignored; the
 * event is consumed in every case.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipFileItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ZipFileView view;

  ZipFileItemLongClickListener(ZipFileView view)
  {
    this.view = view;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View itemView, int position, long id)
  {
    if ((this.view.isAtRoot()) || (position != 0))
      ZipFileView.showEntryMenu(this.view, position);
    return true;
  }
}
