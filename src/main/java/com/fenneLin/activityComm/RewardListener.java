/*
 * Receives the result of GroupTaskActivity's reward request. An error is only logged with its code
 * and message. A success logs the amount and reports it to Analytics as redeemed points, cast to
 * int, with 1 as the second argument.
 */
package com.fenneLin.activityComm;

import com.fenneLin.stats.Analytics;
import com.fenneLin.util.Logger;
import com.fennelin.listener.fennelinAppActiveListener;

final class RewardListener implements fennelinAppActiveListener {
    final GroupTaskActivity activity;

    RewardListener(GroupTaskActivity activity) {
        this.activity = activity;
    }

    public final void onError(int i, String s) {
        Logger.logWithCaller("\u5956\u52b1\u9519\u8bef  code = " + i + " msg = " + s);
    }

    public final void onSuccess(long l) {
        Logger.logWithCaller((new StringBuilder("\u83b7\u5f97\u5956\u52b1 =")).append(l).toString());
        Analytics.getInstance().reportRedeemPoints((int)l, 1);
    }
}
