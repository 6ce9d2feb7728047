/*
 * Handler for FtpServer. Message 0 drops any other queued 0 messages and then refreshes the Wi-Fi
 * state; message 1 only drops queued 1 messages.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class FtpServerHandler extends Handler {
    final FtpServer server;

    FtpServerHandler(FtpServer server) {
        this.server = server;
    }

    public final void handleMessage(Message pMessage) {
    	switch(pMessage.what)
        {
        case 0:
            removeMessages(0);
            FtpServer.refreshWifiState(server);
            break;

        case 1:
            removeMessages(1);
            break;
        }
    }
}
