/*
 * Handles FloatBallView's show and hide requests from PollTask on the main looper.
 */
package com.fennelin.downloadui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UiHandler extends Handler {
    final FloatBallView owner;

    UiHandler(FloatBallView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1001 hides the ball, 1002 shows it while polling is on
        switch (msg.what) {
            case 1001:
                owner.hide();
                break;
            case 1002:
                // Polling is checked again here because it may have been turned off between
                // sending and handling the message.
                if (owner.polling) {
                    owner.show();
                }
                break;
        }
    }
}
