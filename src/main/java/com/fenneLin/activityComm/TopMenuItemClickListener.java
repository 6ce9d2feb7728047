/*
 * Handles taps on the left channel grid. When reader.cancelled is true, a tap copies the channel
 * into the right grid as group 0 and schedules TopMenuItemAnimRunnable to animate the move.
 * Otherwise it closes the menus and opens that channel. While a swap animation runs,
 * GridSwapAnimationListener keeps addingToShelf true, so taps during it do nothing.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.util.CommonUtils;

final class TopMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TextReader reader;
  
  TopMenuItemClickListener(TextReader reader)
  {
    this.reader = reader;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.reader.cancelled)
    {
      if (!this.reader.addingToShelf)
      {
        ChannelAdapter targetAdapter = (ChannelAdapter)this.reader.rightChannelGrid.getAdapter();
        // The right grid holds a single row. With 5 columns, 4 existing channels still take one
        // more; at 5 only the full-bar toast appears.
        if (targetAdapter.getCount() >= this.reader.rightChannelGrid.getColumnCount())
        {
          CommonUtils.showTopToast(this.reader, "顶部菜单栏已满");
        }
        else
        {
          ImageView flyIcon = this.reader.createFlyIcon(view);
          // createFlyIcon may return null; then nothing is moved and no channel is added.
          if (flyIcon != null)
          {
            View iconView = view.findViewById(R.id.itemImage);
            int[] arrayOfInt = new int[2];
            iconView.getLocationInWindow(arrayOfInt);
            ChannelAdapter sourceAdapter = (ChannelAdapter)this.reader.leftChannelGrid.getAdapter();
            ChannelItem channelItem = sourceAdapter.getChannel(position);
            // Group 0 tags the item for the right grid. The target's last cell is made unmovable
            // before the add, and GridSwapAnimationListener sets it back to true when the swap
            // from the left grid ends.
            channelItem.iGroupId = 0;
            targetAdapter.setLastMovable(false);
            targetAdapter.addChannel(channelItem);
            // The icon's start location is captured now, before anything moves. The runnable runs
            // 50 ms later and reads the landing cell after the new channel has been added.
            new Handler().postDelayed(new TopMenuItemAnimRunnable(this, flyIcon, arrayOfInt, sourceAdapter, position), 50L);
          }
        }
      }
    }
    else
    {
      this.reader.hideMenus();
      ChannelItem channelItem = ((ChannelAdapter)this.reader.leftChannelGrid.getAdapter()).getChannel(position);
      this.reader.openChannelById(channelItem.iId);
    }
  }
}
