package com.fenneLin.swiftp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens showing the FTP server state (FtpServer registers its handler while visible)
 * that the state changed: each registered handler gets an empty message 0.
 */
public class UiUpdater {
	private static final List<Handler> clients = new ArrayList<Handler>();

	public static void registerClient(Handler client) {
		synchronized (clients) {
			if (!clients.contains(client))
				clients.add(client);
		}
	}

	public static void unregisterClient(Handler client) {
		synchronized (clients) {
			clients.remove(client);
		}
	}

	public static void updateClients() {
		synchronized (clients) {
			for (Handler client : clients)
				client.sendEmptyMessage(0);
		}
	}
}
