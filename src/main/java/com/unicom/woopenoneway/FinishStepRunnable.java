/*
 * Runnable that runs the activity's static querySmsPhone step for the held activity. It posts no
 * message 19 afterwards, unlike the query and send step runnables.
 */
package com.unicom.woopenoneway;

final class FinishStepRunnable implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    FinishStepRunnable(
            UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    @Override
    public final void run() {
        UnicomWoOpenPaymentMainActivity.querySmsPhone(this.activity);
    }
}
