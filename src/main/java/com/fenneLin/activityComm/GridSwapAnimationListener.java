/*
 * Listens to the animation that moves a channel between the two menu grids. While it runs,
 * reader.addingToShelf is true, which makes both grid click listeners ignore taps. When it ends,
 * the listener removes the temporary flying view from its parent, makes the last cell of the
 * receiving adapter movable again, and drops the selected entry from the grid the item left.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.fenneLin.adapter.ChannelAdapter;

final class GridSwapAnimationListener
  implements Animation.AnimationListener
{
  final TextReader reader;
  private final ViewGroup group;
  private final GridView gridView;
  private final View view;
  
  GridSwapAnimationListener(TextReader reader, ViewGroup group, View view, GridView gridView)
  {
    this.reader = reader;
    this.group = group;
    this.view = view;
    this.gridView = gridView;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    this.group.removeView(this.view);
    ChannelAdapter leftAdapter = (ChannelAdapter)this.reader.leftChannelGrid.getAdapter();
    ChannelAdapter rightAdapter = (ChannelAdapter)this.reader.rightChannelGrid.getAdapter();
    // gridView is the grid the item came from. For the right grid, the left adapter received the
    // item and the right one removes its selected entry; otherwise the roles swap.
    if (this.gridView == this.reader.rightChannelGrid)
    {
      leftAdapter.setLastMovable(true);
      leftAdapter.notifyDataSetChanged();
      rightAdapter.removeSelected();
    }
    else
    {
      rightAdapter.setLastMovable(true);
      rightAdapter.notifyDataSetChanged();
      leftAdapter.removeSelected();
    }
    this.reader.addingToShelf = false;
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation)
  {
    this.reader.addingToShelf = true;
  }
}
