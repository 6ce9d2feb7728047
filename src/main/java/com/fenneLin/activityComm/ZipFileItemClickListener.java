package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipFileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ZipFileView view;

  ZipFileItemClickListener(ZipFileView view)
  {
    this.view = view;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
  {
    // Below the root, row 0 leads back through goUp, the same as a fling. At the root,
    // every row, including 0, goes to openEntry.
    if ((position != 0) || (this.view.isAtRoot()))
    {
      ZipFileView.openEntry(this.view, position);
      return;
    }
    ZipFileView.goUp(this.view);
  }
}
