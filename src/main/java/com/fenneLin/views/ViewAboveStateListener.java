/*
 * Enables the children of CustomViewAbove's behind view when the scroll state becomes 0 or 2 and
 * disables them for state 1. Nothing happens when there is no behind view or for any other state.
 */
package com.fenneLin.views;

final class ViewAboveStateListener extends DefaultPageScrollStateListener {
    final CustomViewAbove viewAbove;

    ViewAboveStateListener(CustomViewAbove customViewAbove) {
        this.viewAbove = customViewAbove;
    }

    @Override
    public final void onScrollStateChanged(int state) {
        if (this.viewAbove.behind != null) {
            switch (state) {
                case 0:
                case 2:
                    this.viewAbove.behind.setChildrenEnabled(true);
                    return;
                case 1:
                    this.viewAbove.behind.setChildrenEnabled(false);
                    return;
                default:
                    return;
            }
        }
    }
}
