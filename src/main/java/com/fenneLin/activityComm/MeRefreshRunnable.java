/*
 * Makes one of three calls on the owner's menu, always with false, chosen by the two flags fixed
 * at construction. Refresh with force calls onFlipFinished, refresh alone calls setNightMode, and
 * no refresh calls stopRefresh whatever force is.
 */
package com.fenneLin.activityComm;

final class MeRefreshRunnable implements Runnable {
    final SlidingMenuHelper owner;
    private final boolean isRefresh;
    private final boolean isForce;
    MeRefreshRunnable(SlidingMenuHelper slidingmenuhelper, boolean flag, boolean flag1)
    {
        super();
        owner = slidingmenuhelper;
        isRefresh = flag;
        isForce = flag1;
    }

    @Override
    public final void run() {
        if(isRefresh)
        {
            if(isForce)
                owner.menu.onFlipFinished(false);
            else
                owner.menu.setNightMode(false);
        } else
        {
           owner.menu.stopRefresh(false);
        }
    }

}
