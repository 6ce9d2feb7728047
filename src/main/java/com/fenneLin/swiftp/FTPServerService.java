package com.fenneLin.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi transfer FTP server. While started it listens on getPort() on every interface and
 * serves each client in its own SessionThread. Clients log in with any name and password; their
 * root folder is Config.SystemSec.iWifiSyncPath, so uploaded books land there.
 */
public class FTPServerService extends Service implements Runnable {
	private static final int PORT = 2121;

	private static volatile FTPServerService runningInstance;

	private Thread serverThread;
	private volatile boolean shouldExit;
	private ServerSocket listenSocket;
	private final List<SessionThread> sessions = new ArrayList<SessionThread>();

	public static boolean isRunning() {
		FTPServerService service = runningInstance;
		return service != null && service.serverThread != null && service.serverThread.isAlive();
	}

	public static boolean isWifiEnabled() {
		WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/** The address of this device on the Wi-Fi network, or null when it has none. */
	public static InetAddress getWifiIp() {
		if (!isWifiEnabled())
			return null;
		WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		int ip = info != null ? info.getIpAddress() : 0;
		if (ip == 0)
			return null;
		// getIpAddress holds the first octet in the lowest byte.
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public static int getPort() {
		return PORT;
	}

	/** The folder FTP clients see as "/": the Wi-Fi sync folder, created when missing. */
	static File getRootDir() {
		String path = Config.SystemSec.iWifiSyncPath;
		if (path == null || path.length() == 0)
			path = StorageDisplay.storagePath + "/";
		File root = new File(path);
		root.mkdirs();
		return root;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (serverThread == null || !serverThread.isAlive()) {
			shouldExit = false;
			try {
				listenSocket = new ServerSocket();
				listenSocket.setReuseAddress(true);
				listenSocket.bind(new InetSocketAddress(PORT));
			} catch (IOException e) {
				Logger.logWarning("FTP server cannot listen on port " + PORT + ": " + e);
				stopSelf();
				return START_NOT_STICKY;
			}
			runningInstance = this;
			serverThread = new Thread(this, "FTPServerService");
			serverThread.start();
			UiUpdater.updateClients();
		}
		return START_STICKY;
	}

	@Override
	public void run() {
		Logger.logWithCaller("FTP server listening on port " + PORT);
		while (!shouldExit) {
			try {
				Socket client = listenSocket.accept();
				SessionThread session = new SessionThread(client, getRootDir());
				synchronized (sessions) {
					sessions.add(session);
				}
				session.start();
			} catch (IOException e) {
				if (!shouldExit)
					Logger.logWarning("FTP accept failed: " + e);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		shouldExit = true;
		try {
			if (listenSocket != null)
				listenSocket.close();
		} catch (IOException e) {
		}
		synchronized (sessions) {
			for (SessionThread session : sessions)
				session.closeSocket();
			sessions.clear();
		}
		if (serverThread != null) {
			try {
				serverThread.join(2000);
			} catch (InterruptedException e) {
			}
		}
		if (runningInstance == this)
			runningInstance = null;
		UiUpdater.updateClients();
		super.onDestroy();
	}
}
