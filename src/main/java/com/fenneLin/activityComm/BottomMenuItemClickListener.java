package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.util.CommonUtils;

/**
 * While cancelled is set, a tap moves a channel from the right grid to the left grid with a flying
 * icon. Otherwise the tap closes the menus and opens that channel.
 */
final class BottomMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TextReader reader;
  
  BottomMenuItemClickListener(TextReader paramTextReader)
  {
    this.reader = paramTextReader;
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong)
  {
    if (this.reader.cancelled)
    {
      // Taps are ignored while a move animation runs, so only one channel moves at a time.
      if (!this.reader.addingToShelf)
      {
        ChannelAdapter localTargetAdapter = (ChannelAdapter)this.reader.leftChannelGrid.getAdapter();
        // The left grid holds three rows. For example, 4 columns give room for 12 channels.
        if (localTargetAdapter.getCount() >= this.reader.leftChannelGrid.getColumnCount() * 3)
        {
          CommonUtils.showTopToast(this.reader, "底部菜单栏已满");
        }
        else
        {
          ImageView localImageView = this.reader.createFlyIcon(view);
          if (localImageView != null)
          {
            View localIconView = view.findViewById(2131362441);
            int[] arrayOfInt = new int[2];
            localIconView.getLocationInWindow(arrayOfInt);
            ChannelAdapter localSourceAdapter = (ChannelAdapter)this.reader.rightChannelGrid.getAdapter();
            ChannelItem localChannelItem = localSourceAdapter.getChannel(position);
            // The channel is retagged with group 1 before it joins the left grid.
            localChannelItem.iGroupId = 1;
            // The new last cell stays fixed until GridSwapAnimationListener re-enables it when the
            // animation ends.
            localTargetAdapter.setLastMovable(false);
            localTargetAdapter.addChannel(localChannelItem);
            // The 50 ms delay means the added cell is laid out before its position is read.
            new Handler().postDelayed(new BottomMenuItemAnimRunnable(this, localImageView, arrayOfInt, localSourceAdapter, position), 50L);
          }
        }
      }
    }
    else
    {
      this.reader.hideMenus();
      ChannelItem localChannelItem = ((ChannelAdapter)this.reader.rightChannelGrid.getAdapter()).getChannel(position);
      this.reader.openChannelById(localChannelItem.iId);
    }
  }
}
