/*
 * Finishes moving a channel from the left grid to the right after a short delay. It flies the
 * tapped icon to the right grid's last visible cell and marks the source item as selected.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.ChannelAdapter;

final class TopMenuItemAnimRunnable
  implements Runnable
{
  final TopMenuItemClickListener listener;
  private final ChannelAdapter adapter;
  private final ImageView icon;
  private final int[] location;
  private final int position;
  
  TopMenuItemAnimRunnable(TopMenuItemClickListener listener, ImageView icon, int[] location, ChannelAdapter adapter, int position)
  {
    this.listener = listener;
    this.icon = icon;
    this.location = location;
    this.adapter = adapter;
    this.position = position;
  }
  
  public final void run()
  {
    try
    {
      int[] arrayOfInt = new int[2];
      // The channel is already appended to the right adapter, so the child at the last visible
      // position is taken as the landing cell. If that child is null, the catch skips both the
      // animation and the selection.
      this.listener.reader.rightChannelGrid.getChildAt(this.listener.reader.rightChannelGrid.getLastVisiblePosition()).getLocationInWindow(arrayOfInt);
      TextReader.startFlyAnimation(this.listener.reader, this.icon, this.location, arrayOfInt, this.listener.reader.leftChannelGrid);
      this.adapter.setSelectedPos(this.position);
    }
    catch (Exception e) {}
  }
}
