/*
 * Runnable that runs the activity's static queryNetPhone step and then, on the same thread, posts
 * message 19 to the activity's uiHandler.
 */
package com.unicom.woopenoneway;

final class QueryStepRunnable implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    QueryStepRunnable(UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    public final void run() {
        UnicomWoOpenPaymentMainActivity.queryNetPhone(this.activity);
        this.activity.uiHandler.sendEmptyMessage(19);
    }
}
