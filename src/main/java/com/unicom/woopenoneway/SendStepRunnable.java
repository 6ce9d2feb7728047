/*
 * Runnable that runs the activity's static queryCardPhone step and then, on the same thread, posts
 * message 19 to the activity's uiHandler.
 */
package com.unicom.woopenoneway;

final class SendStepRunnable implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    SendStepRunnable(UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    public final void run() {
        UnicomWoOpenPaymentMainActivity.queryCardPhone(this.activity);
        this.activity.uiHandler.sendEmptyMessage(19);
    }
}
