/*
 * Refreshes FtpServer's Wi-Fi state on every broadcast this receiver gets, whatever the intent
 * contains.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FtpServerReceiver extends BroadcastReceiver {
    final FtpServer server;

    FtpServerReceiver(FtpServer server) {
        this.server = server;
    }

    public final void onReceive(Context pContext, Intent pIntent) {
        FtpServer.refreshWifiState(server);
    }
}
