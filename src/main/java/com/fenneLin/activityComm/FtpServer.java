/*
 * Screen for wifi sync that starts FTPServerService on creation if it is not already running,
 * stops it on destroy, and shows the ftp address to type in. Between onResume and onPause it
 * registers handler with UiUpdater and wifiReceiver for wifi-state and connectivity broadcasts,
 * and removes both again on pause. refreshWifiState reads the wifi and server state into the
 * labels, and stops the service when wifi is off or has no address. Tapping the path row opens
 * FilePathSelect with request code 100, and the chosen path is written to
 * Config.SystemSec.iWifiSyncPath.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.swiftp.FTPServerService;
import com.fenneLin.swiftp.UiUpdater;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.net.InetAddress;

public class FtpServer extends BaseActivity implements View.OnClickListener {
	/**
	 * Registered with UiUpdater only while the activity is resumed.
	 */
	public Handler handler = new FtpServerHandler(this);
	TextView addressText;
	TextView wifiNameText;
	TextView tipText;
	ImageView wifiIcon;
	private ImageView backButton;
	private TextView pathText;
	/**
	 * Registered in onResume and unregistered in onPause. The two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	BroadcastReceiver wifiReceiver = new FtpServerReceiver(this);

	// Shows the wifi name, icon and server address; stops the server when wifi or its address is missing.
	static void refreshWifiState(FtpServer server) {
		WifiInfo connectionInfo = ((WifiManager) server
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// getConnectionInfo can return null, so ssid is guarded.
		String ssid = connectionInfo != null ? connectionInfo.getSSID() : null;
		boolean wifiEnabled = FTPServerService.isWifiEnabled();
		server.wifiNameText.setText(wifiEnabled ? "【" + ssid + "】" : "【无】");
		server.wifiIcon.setImageResource(wifiEnabled ? 2130838513 : 2130838512);
		server.tipText.setText(wifiEnabled ? "请在“我的电脑”地址栏输入"
				: "无效网络连接，请检查后重试");
		boolean running = FTPServerService.isRunning();
		if (wifiEnabled) {
			if (running) {
				InetAddress wifiIp = FTPServerService.getWifiIp();
				if (wifiIp != null) {
					String address = "ftp://" + wifiIp.getHostAddress() + ":"
							+ FTPServerService.getPort();
					server.addressText.setText(address);
				} else {
					Context ctx = server.getApplicationContext();
					ctx.stopService(new Intent(ctx, FTPServerService.class));
					server.addressText.setText("ftp://0.0.0.0");
				}
			}
		} else if (running) {
			Context ctx = server.getApplicationContext();
			ctx.stopService(new Intent(ctx, FTPServerService.class));
			server.addressText.setText("ftp://0.0.0.0");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reverse of onResume, so no UI updates or broadcasts reach the paused screen.
		UiUpdater.unregisterClient(handler);
		Logger.logWithCaller("Unregistering the FTPServer actions");
		unregisterReceiver(wifiReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiUpdater.registerClient(handler);
		Logger.logWithCaller("Registered for wifi updates");
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(wifiReceiver, wifiFilter);

	}

	@Override
	public final void onReady() {
		View v = findViewById(R.id.title_layout);
		v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) v.findViewById(R.id.title_text))
				.setTextColor(SkinManager.getInstance().colors[0]);

		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1));
		// Night mode uses light grey (196,196,196); otherwise the address is white.
		if (Config.ReaderSec.iNightmode)
			addressText.setTextColor(Color.argb(255, 0xc4, 0xc4, 0xc4));
		else
			addressText.setTextColor(Color.WHITE);
		wifiNameText.setTextColor(SkinManager.getInstance().colors[4]);
		tipText.setTextColor(SkinManager.getInstance().colors[2]);
		pathText.setTextColor(SkinManager.getInstance().colors[2]);
		((TextView) ((LinearLayout) pathText.getParent()).getChildAt(0))
				.setTextColor(SkinManager.getInstance().colors[2]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the FilePathSelect launch with code 100 is handled; a cancelled
		// pick leaves the path unchanged.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			// Only the in-memory Config field is updated here; nothing in this class saves it.
			Config.SystemSec.iWifiSyncPath = data
					.getStringExtra("default_intent_key");
			pathText.setText(Config.SystemSec.iWifiSyncPath);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			finish();
		else if (v.getId() == R.id.wifi_sync_path_layout) {
			Bundle b = new Bundle();
			// The picker starts from iBeginSearchPath, passed under "begin_path".
			b.putString("begin_path", Config.SystemSec.iBeginSearchPath);
			ActivityStack.getInstance();
			ActivityStack.launchActivity(this,
					FilePathSelect.class, 100, b);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_wifi_sync);
		((TextView) findViewById(R.id.title_text)).setText("无线传书");
		addressText = (TextView) findViewById(R.id.address);
		wifiNameText = (TextView) findViewById(R.id.wifi_name);
		wifiIcon = (ImageView) findViewById(R.id.wifi_icon);
		tipText = (TextView) findViewById(R.id.address_tip);
		findViewById(R.id.wifi_sync_path_layout)
				.setOnClickListener(this);
		pathText = (TextView) findViewById(R.id.wifi_sync_path);
		// When storage is not mounted the label shows "/", and the stored path itself is left
		// untouched.
		if (StorageDisplay.getInstance().mounted)
			pathText.setText(Config.SystemSec.iWifiSyncPath);
		else
			pathText.setText("/");
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,
				false));
		((ImageView) findViewById(R.id.bookstore_divider))
				.setVisibility(View.INVISIBLE);
		// onReady colours addressText, wifiNameText, tipText and pathText, so it must run after
		// all of them are found.
		onReady();
		Context ctx = getApplicationContext();
		Intent ftpService = new Intent(ctx, FTPServerService.class);
		// The service is only started when not already running; the first wifi refresh happens
		// through the receiver and handler after onResume.
		if (!FTPServerService.isRunning()) {
			startService(ftpService);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Context ctx = getApplicationContext();
		final Intent ftpService = new Intent(ctx, FTPServerService.class);
		// The service is stopped on every destroy, whether or not this screen started it.
		stopService(ftpService);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back without repeat finishes the screen. Every other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			handled = true;
		}
		return handled;
	}
}
