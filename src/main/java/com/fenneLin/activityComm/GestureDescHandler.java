/*
 * Updates the GestureDesc countdown on every message it receives, whatever its what value.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class GestureDescHandler extends Handler {
    final GestureDesc desc;

    GestureDescHandler(GestureDesc desc) {
        this.desc = desc;
    }

    public final void handleMessage(Message pMessage) {
        GestureDesc.updateCountdown(desc);
    }
}
