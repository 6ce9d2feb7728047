/*
 * Animation callbacks for DragGrid that set the grid's moving flag when a move animation starts.
 * When the animation whose toString matches the grid's lastAnimationTag ends, the adapter moves
 * the channel from dragPosition to dropPosition.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.adapter.ChannelAdapter;

final class DragGridAnimationListener implements Animation.AnimationListener {
    final DragGrid grid;

    DragGridAnimationListener(DragGrid dragGrid) {
        this.grid = dragGrid;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.grid.moving = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the last started move animation commits the reorder
        if (animation.toString().equalsIgnoreCase(this.grid.lastAnimationTag)) {
            ((ChannelAdapter) this.grid.getAdapter()).moveChannel(this.grid.dragPosition, this.grid.dropPosition);
            // Both positions follow the drop, so the next drag step is measured from where the
            // item now sits; moving is cleared only here.
            this.grid.dragPosition = this.grid.dropPosition;
            this.grid.startPosition = this.grid.dropPosition;
            this.grid.moving = false;
        }
    }
}
