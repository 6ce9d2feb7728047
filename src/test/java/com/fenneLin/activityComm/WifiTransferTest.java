package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.swiftp.FTPServerService;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 7: Wi-Fi transfer shows the ftp:// address; an FTP client sends a book into the sync folder. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {
	private static final String BOOK = "第一回 宴桃园豪杰三结义";
	private ActivityController<MainSlidingActivity> main;
	private ServiceController<FTPServerService> service;
	private File dir;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("wifisync");
		// the phone is on a Wi-Fi network with address 192.168.1.23
		WifiManager wifi = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(info).setSSID("书房");
		shadowOf(wifi).setConnectionInfo(info);
		main = ShelfScreens.startMain();
		Config.SystemSec.iWifiSyncPath = dir.getAbsolutePath() + "/";
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		ShelfScreens.close(main);
	}

	@Test
	public void bookSentByFtpLandsInTheSyncFolder() throws Exception {
		ActivityController<FtpServer> controller = FilesScreens.openWifiTransfer(main.get());
		FtpServer screen = controller.get();
		Intent started = shadowOf(MyApplication.getInstance()).getNextStartedService();
		assertEquals(FTPServerService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
		FilesScreens.waitFor(FTPServerService::isRunning);
		TextView address = (TextView) screen.findViewById(R.id.address);
		FilesScreens.waitFor(() -> address.getText().toString().startsWith("ftp://192"));
		assertEquals("ftp://192.168.1.23:" + FTPServerService.getPort(), address.getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.wifi_name)).getText().toString().contains("书房"));

		// a computer on the network (here: this machine) uploads a book
		URL url = new URL("ftp://reader:any@127.0.0.1:" + FTPServerService.getPort() + "/sanguo.txt;type=i");
		URLConnection ftp = url.openConnection(Proxy.NO_PROXY);
		try (OutputStream out = ftp.getOutputStream()) {
			out.write(BOOK.getBytes(StandardCharsets.UTF_8));
		}
		File book = new File(dir, "sanguo.txt");
		FilesScreens.waitFor(() -> book.length() == BOOK.getBytes(StandardCharsets.UTF_8).length);
		assertEquals(BOOK, new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));

		// leaving the screen stops the server
		controller.pause().stop().destroy();
		assertEquals(FTPServerService.class.getName(),
				shadowOf(MyApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = null;
		assertFalse(FTPServerService.isRunning());
	}
}
