package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.fenneLin.adapter.ChannelAdapter;

/**
 * Ends a channel move. It removes the flying view, re-enables the last cell of the receiving grid
 * and removes the selected channel from the source grid.
 */
final class GridSwapAnimationListener
  implements Animation.AnimationListener
{
  final TextReader reader;
  private final ViewGroup group;
  private final GridView gridView;
  private final View view;
  
  GridSwapAnimationListener(TextReader paramTextReader, ViewGroup paramViewGroup, View view, GridView paramGridView)
  {
    this.reader = paramTextReader;
    this.group = paramViewGroup;
    this.view = view;
    this.gridView = paramGridView;
  }
  
  public final void onAnimationEnd(Animation paramAnimation)
  {
    this.group.removeView(this.view);
    ChannelAdapter localLeftAdapter = (ChannelAdapter)this.reader.leftChannelGrid.getAdapter();
    ChannelAdapter localChannelAdapter = (ChannelAdapter)this.reader.rightChannelGrid.getAdapter();
    // gridView is the source grid. When it is the right grid, the channel landed in the left grid.
    if (this.gridView == this.reader.rightChannelGrid)
    {
      localLeftAdapter.setLastMovable(true);
      localLeftAdapter.notifyDataSetChanged();
      localChannelAdapter.removeSelected();
    }
    else
    {
      localChannelAdapter.setLastMovable(true);
      localChannelAdapter.notifyDataSetChanged();
      localLeftAdapter.removeSelected();
    }
    // addingToShelf stays true for the whole animation, which blocks both menu listeners until
    // this point.
    this.reader.addingToShelf = false;
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation)
  {
    this.reader.addingToShelf = true;
  }
}
