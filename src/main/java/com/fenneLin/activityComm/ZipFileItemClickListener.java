package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipFileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ZipFileView view;

  ZipFileItemClickListener(ZipFileView paramZipFileView)
  {
    this.view = paramZipFileView;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View itemView, int position, long paramLong)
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
