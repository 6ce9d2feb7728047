package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 3: tapping a ZIP or RAR in the file manager lists it; a book inside opens in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
	private static final String BOOK = "临江仙：滚滚长江东逝水，浪花淘尽英雄。";
	private ActivityController<MainSlidingActivity> main;
	private File dir;
	/** The SD card goes out while the archive is listed, just before its book is tapped. */
	private boolean cardOutOnTap;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("archivetest");
		main = ShelfScreens.startMain();
		Config.FilemanSec.iLockStartDirectory = true;
		Config.FilemanSec.iUserInitDir = dir.getAbsolutePath() + "/";
		Fileman.currentPath = null;
	}

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	/** A ZIP holding books/sanguo.txt. */
	private static byte[] zip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("books/"));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("books/sanguo.txt"));
			zip.write(BOOK.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** A RAR (format 4) holding books\sanguo.txt stored without compression. */
	private static byte[] rar() {
		byte[] data = BOOK.getBytes(StandardCharsets.UTF_8);
		byte[] name = "books\\sanguo.txt".getBytes(StandardCharsets.US_ASCII);
		ByteBuffer b = ByteBuffer.allocate(200 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 });
		// archive header
		byte[] main = ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN)
				.put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0).array();
		b.putShort(crc16(main)).put(main);
		// file header: LONG_BLOCK flag, sizes, host OS, data CRC, DOS time, version 2.9, method "store"
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteBuffer fh = ByteBuffer.allocate(30 + name.length).order(ByteOrder.LITTLE_ENDIAN);
		fh.put((byte) 0x74).putShort((short) 0x8000).putShort((short) (32 + name.length))
				.putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue())
				.putInt(0x5a8c6000).put((byte) 29).put((byte) 0x30).putShort((short) name.length).putInt(0x20)
				.put(name);
		b.putShort(crc16(fh.array())).put(fh.array()).put(data);
		// end of archive
		b.put(new byte[] { (byte) 0xc4, 0x3d, 0x7b, 0x00, 0x40, 0x07, 0x00 });
		byte[] out = new byte[b.position()];
		b.flip();
		b.get(out);
		return out;
	}

	private static short crc16(byte[] header) {
		CRC32 crc = new CRC32();
		crc.update(header);
		return (short) crc.getValue();
	}

	private void opensTheBookInside(String archiveName, byte[] archive) throws Exception {
		FilesScreens.write(dir, archiveName, archive);
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);
		FilesScreens.tapRow((ListView) fm.findViewById(R.id.filelist), archiveName);

		ZipFileView view = FilesScreens.openNext(fm, ZipFileView.class);
		ListView entries = (ListView) view.findViewById(R.id.filemanListView);
		FilesScreens.waitFor(() -> entries.getAdapter() != null);
		FilesScreens.tapRow(entries, "books");
		assertEquals("books/", ((TextView) view.findViewById(R.id.fileman_dir)).getText().toString());
		if (cardOutOnTap) StorageDisplay.getInstance().mounted = false;
		FilesScreens.tapRow(entries, "sanguo.txt");
		FilesScreens.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);

		Intent reader = shadowOf(view).getNextStartedActivity();
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		File book = new File(reader.getStringExtra("filename"));
		assertTrue(book.getPath(), book.getPath().endsWith("/def_unzip/books/sanguo.txt"));
		assertEquals(BOOK, new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void zipBookOpensInTheReader() throws Exception {
		opensTheBookInside("三国.zip", zip());
	}

	@Test
	public void rarBookOpensInTheReader() throws Exception {
		opensTheBookInside("三国.rar", rar());
	}

	/** With the SD card out, the book is extracted into the app's own folder. */
	@Test
	public void zipBookOpensWithoutAMountedCard() throws Exception {
		boolean mounted = StorageDisplay.getInstance().mounted;
		cardOutOnTap = true;
		try {
			opensTheBookInside("三国.zip", zip());
		} finally {
			StorageDisplay.getInstance().mounted = mounted;
		}
	}
}
