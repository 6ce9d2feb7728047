package com.fenneLin.swiftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The FTP server's rules: clients stay inside the sync folder; FEAT, folders, listing, rename, PORT. */
@RunWith(RobolectricTestRunner.class)
public class FtpSessionTest {
	private ServiceController<FTPServerService> service;
	private File root;
	private Socket socket;
	private BufferedReader in;
	private OutputStream out;

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StorageDisplay.getInstance().refreshStorageState();
		root = new File(StorageDisplay.storagePath, "ftproot");
		root.mkdirs();
		Files.write(new File(root, "a.txt").toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		new File(StorageDisplay.storagePath, "secret.txt").createNewFile();
		Config.SystemSec.iWifiSyncPath = root.getAbsolutePath() + "/";
		service = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
		socket = new Socket("127.0.0.1", FTPServerService.getPort());
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = socket.getOutputStream();
		assertTrue(in.readLine().startsWith("220"));
		assertTrue(send("USER reader").startsWith("331"));
		assertTrue(send("PASS x").startsWith("230"));
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		service.destroy();
	}

	private String send(String command) throws Exception {
		out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		return in.readLine();
	}

	@Test
	public void featuresAreListedInAMultiLineReply() throws Exception {
		assertEquals("211-Features supported", send("FEAT"));
		assertEquals(" UTF8", in.readLine());
		assertEquals("211 End", in.readLine());
	}

	@Test
	public void pathsOutsideTheSyncFolderAreRefused() throws Exception {
		assertTrue(send("CWD ..").startsWith("550"));
		assertEquals("257 \"/\"", send("PWD"));
		assertTrue(send("CDUP").startsWith("250"));
		assertEquals("257 \"/\"", send("PWD"));
		assertTrue(send("SIZE ../secret.txt").startsWith("550"));
		assertTrue(send("DELE /../secret.txt").startsWith("550"));
		assertTrue(new File(StorageDisplay.storagePath, "secret.txt").exists());
		assertTrue(send("STOR ../evil.txt").startsWith("553"));
	}

	@Test
	public void foldersAndRenamesStayInsideTheSyncFolder() throws Exception {
		assertEquals("257 \"/books\" created", send("MKD books"));
		assertTrue(send("CWD books").startsWith("250"));
		assertEquals("257 \"/books\"", send("PWD"));
		assertTrue(send("RNFR /a.txt").startsWith("350"));
		assertTrue(send("RNTO b.txt").startsWith("250"));
		assertTrue(new File(root, "books/b.txt").isFile());
		assertFalse(new File(root, "a.txt").exists());
		assertEquals("213 3", send("SIZE b.txt"));
		assertTrue(send("LIST").startsWith("425"));
	}

	@Test
	public void portNamesOnlyTheClientsOwnAddress() throws Exception {
		assertTrue(send("PORT 192,0,2,1,4,1").startsWith("501"));
		assertTrue(send("RETR a.txt").startsWith("425"));
		try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			int port = data.getLocalPort();
			assertEquals("200 PORT OK", send("PORT 127,0,0,1," + (port >> 8) + "," + (port & 0xff)));
			assertTrue(send("RETR a.txt").startsWith("150"));
			try (Socket s = data.accept()) {
				assertEquals("abc", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
			assertTrue(in.readLine().startsWith("226"));
		}
	}
}
