package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1 of the reader: a TXT book put on the shelf opens in the reader the way the shelf hands it
 * over, shows its text with the screen kept on (屏幕常亮), pages forward and back with the keys,
 * and comes back to the same place when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	private ActivityController<TextReader> reader;

	@After
	public void tearDown() {
		close();
		BooksDatabase.Destroy();
	}

	@Test
	public void aGbkBookPagesForwardAndBackAndReopensWhereItWasLeft() throws Exception {
		File book = writeBook("西游记.txt", chapters("悟空", 40), "GBK");
		long id = putOnShelf(book);

		// At the start of the book the book's info page shows first; its first text page is
		// laid out behind it.
		TextReader view = open(book, id);
		String first = view.pageView.getPageText();
		assertTrue(first, first.contains("第1章"));
		assertTrue(first, first.contains("悟空"));
		// 屏幕常亮 (on unless turned off) holds from the start
		assertTrue((view.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(first, view.pageView.getPageText());

		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = view.pageView.getPageText();
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		String third = view.pageView.getPageText();
		assertNotEquals(first, second);
		assertNotEquals(second, third);
		assertTrue(third, third.contains("悟空"));

		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(second, view.pageView.getPageText());

		close();
		view = open(book, id);
		assertEquals(second, view.pageView.getPageText());
	}

	@Test
	public void aUtf8BookReadsToItsEndAcrossTextBlocks() throws Exception {
		// about 60 KB: the file is read in 8 KB blocks, laid out a few at a time while paging
		File book = writeBook("utf8.txt", chapters("行者", 120), "UTF-8");
		long id = putOnShelf(book);
		TextReader view = open(book, id);

		String last = view.pageView.getPageText();
		for (int i = 0; i < 2000 && !last.contains("第120章"); i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
			last = view.pageView.getPageText();
		}
		assertTrue(last.contains("第120章"));
		assertTrue(last, last.contains("行者"));
	}

	// ---- helpers ----

	private static String chapters(String name, int count) {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			text.append("第").append(c).append("章 ").append(name).append("出世\r\n");
			for (int p = 0; p < 6; p++) {
				text.append("\u3000\u3000").append(name).append("在第").append(c).append("章第").append(p)
						.append("段里走了很远的路，翻过了许多座山，渡过了许多条河，终于来到一个新的地方。\r\n");
			}
			text.append("\r\n");
		}
		return text.toString();
	}

	private static File writeBook(String name, String text, String charset) throws IOException {
		File dir = new File(StorageDisplay.storagePath, "books");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(Charset.forName(charset)));
		}
		return file;
	}

	/** Adds the book to the shelf as the import does; returns its record id. */
	private static long putOnShelf(File book) {
		Config.BatchAddReadRecord(new Vector<File>(Arrays.asList(book)), Integer.MAX_VALUE);
		Map<String, Object> record = Config.getBookInfoByFilePath(book.getAbsolutePath(), 2);
		return (Long) record.get("uniqueid");
	}

	/** Opens the reader with the extras the bookshelf hands over, and gives it a screen. */
	private TextReader open(File book, long id) {
		// a screen beneath, as the shelf is: closing the reader must not close the app's last screen
		com.fenneLin.AppTestSupport.keepAppOpen();
		Intent intent = new Intent();
		intent.putExtra("uniqueid", id);
		intent.putExtra("hasSyn", false);
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("onlinetype", 0);
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.name = book.getName().replace(".txt", "");
		intent.putExtra("bookinfo", info);
		reader = Robolectric.buildActivity(TextReader.class, intent).setup();
		TextReader activity = reader.get();
		PageView page = activity.pageView;
		SurfaceHolder holder = page.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(page).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels);
		}
		idle();
		return activity;
	}

	private void press(int keyCode) {
		TextReader activity = reader.get();
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	private void close() {
		if (reader != null) {
			reader.pause().stop().destroy();
			reader = null;
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}
}
