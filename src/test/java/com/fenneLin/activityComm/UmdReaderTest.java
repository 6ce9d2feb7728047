package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3 of the reader: a UMD text book opens from the shelf in the text reader, shows its text and
 * comes back to the same place when opened again; a UMD comic opens from the file manager in the
 * comic reader and shows its pictures one by one. The books are written here in the UMD layout
 * UmdReader reads: the magic, '#' chunks (id, flag, length), '$' blocks (id, length, data), text
 * in zlib-compressed 32 KB blocks of UTF-16LE, chapter offsets and names, the block index after
 * tag 0x81 and the end tag 0xc holding the file length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UmdReaderTest {
	private ActivityController<MainSlidingActivity> main;
	private ActivityController<? extends android.app.Activity> reader;

	@After
	public void tearDown() {
		closeReader();
		ShelfScreens.close(main);
	}

	@Test
	public void aUmdTextBookOpensFromTheShelfAndReopensWhereItWasLeft() throws Exception {
		File book = new File(booksDir(), "水浒.umd");
		write(book, textUmd("水浒传", "施耐庵", "宋江", 12));
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();

		TextReader view = openFromShelf("水浒");
		String first = view.pageView.getPageText();
		assertTrue(first, first.contains("第1章"));
		assertTrue(first, first.contains("宋江"));

		// page on into the second 32 KB block (chapter 12 lies in it)
		String page = first;
		for (int i = 0; i < 400 && !page.contains("第12章"); i++) {
			press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
			page = view.pageView.getPageText();
		}
		assertTrue(page, page.contains("第12章"));
		press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
		String there = view.pageView.getPageText();
		assertTrue(there, there.contains("宋江"));

		closeReader();
		// the record kept for the shelf tells how far the book was read: well into its last chapter
		Map<String, Object> record = Config.getBookInfoByFilePath(book.getAbsolutePath(), 0);
		double percent = (Double) record.get("read_percentage_raw");
		assertTrue(record.toString(), percent > 85 && percent < 100);
		assertEquals(12, record.get("current_chapter"));

		view = openFromShelf("水浒");
		assertEquals(there, view.pageView.getPageText());
		// back into the first block, read in front of the block the reader reopened at
		for (int i = 0; i < 100 && !page.contains("第9章"); i++) {
			press(view, KeyEvent.KEYCODE_DPAD_LEFT);
			page = view.pageView.getPageText();
		}
		assertTrue(page, page.contains("第9章"));
	}

	@Test
	public void aUmdTextBookWithoutChapterOffsetsOpensAndIsKeptOnTheShelf() throws Exception {
		File book = new File(booksDir(), "西游.umd");
		write(book, textUmd("西游记", "吴承恩", "悟空", 3, false));
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();

		TextReader view = openFromShelf("西游");
		String first = view.pageView.getPageText();
		assertTrue(first, first.contains("悟空"));
		closeReader();
		// the record kept for the shelf is written on closing, with the book's info
		assertNotNull(Config.getBookInfoByFilePath(book.getAbsolutePath(), 0));
	}

	@Test
	public void aUmdComicOpensFromTheFileManagerAndTurnsItsPictures() throws Exception {
		AppTestSupport.forgetOpenScreens();
		File dir = FilesScreens.folder("umdcomics");
		write(new File(dir, "大闹天宫.umd"), comicUmd("大闹天宫", Color.RED, Color.GREEN, Color.BLUE));
		main = ShelfScreens.startMain();
		Config.FilemanSec.iLockStartDirectory = true;
		Config.FilemanSec.iUserInitDir = dir.getAbsolutePath() + "/";
		Fileman.currentPath = null;
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);

		FilesScreens.tapRow((ListView) fm.findViewById(R.id.filelist), "大闹天宫.umd");
		ReaderOfUmdCartoon comic = startNext(ReaderOfUmdCartoon.class);

		assertEquals("大闹天宫", ((TextView) comic.findViewById(R.id.btitle)).getText().toString());
		assertEquals("1/3", ((TextView) comic.findViewById(R.id.bpage_number)).getText().toString());
		assertEquals(Color.RED, centrePixel(comic));

		swipe(comic, true);
		assertEquals("2/3", ((TextView) comic.findViewById(R.id.bpage_number)).getText().toString());
		assertEquals(Color.GREEN, centrePixel(comic));
		swipe(comic, true);
		assertEquals(Color.BLUE, centrePixel(comic));
		// the last picture is the last page: the block index after it is none
		swipe(comic, true);
		assertEquals("3/3", ((TextView) comic.findViewById(R.id.bpage_number)).getText().toString());
		swipe(comic, false);
		assertEquals(Color.GREEN, centrePixel(comic));

		comic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		comic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(comic.isFinishing());
	}

	@Test
	public void aComicHandedToTheTextReaderGoesOnToTheComicReader() throws Exception {
		// another app opens the comic in the reader, which sees pictures and hands the book on
		AppTestSupport.keepAppOpen();
		File book = new File(booksDir(), "闹海.umd");
		write(book, comicUmd("哪吒闹海", Color.YELLOW, Color.CYAN));
		ActivityController<TextReader> text = Robolectric
				.buildActivity(TextReader.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).create();
		assertTrue(text.get().isFinishing());
		text.destroy();
		ShelfScreens.idle();

		ReaderOfUmdCartoon comic = startNext(ReaderOfUmdCartoon.class);
		assertEquals("哪吒闹海", ((TextView) comic.findViewById(R.id.btitle)).getText().toString());
		assertEquals("1/2", ((TextView) comic.findViewById(R.id.bpage_number)).getText().toString());
		assertEquals(Color.YELLOW, centrePixel(comic));
	}

	// ---- the reader screens ----

	/** Taps the book on the shelf and opens the reader the shelf asks for, with a screen. */
	private TextReader openFromShelf(String name) {
		Bookshelf shelf = Bookshelf.getInstance();
		ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, name));
		TextReader activity = startNext(TextReader.class);
		PageView page = activity.pageView;
		SurfaceHolder holder = page.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(page).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels);
		}
		ShelfScreens.idle();
		return activity;
	}

	private <T extends android.app.Activity> T startNext(Class<T> expected) {
		Intent intent = ShelfScreens.nextStarted();
		assertNotNull("nothing was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
		reader = screen;
		ShelfScreens.idle();
		return screen.get();
	}

	private static void press(TextReader activity, int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShelfScreens.idle();
	}

	private void closeReader() {
		if (reader != null) {
			reader.pause().stop().destroy();
			reader = null;
			ShelfScreens.idle();
		}
	}

	/** A quick swipe across the pictures, to the left for the next one, to the right for the one before. */
	private static void swipe(ReaderOfUmdCartoon comic, boolean next) {
		View gallery = comic.gallery;
		float y = gallery.getHeight() / 2f;
		float from = gallery.getWidth() * (next ? 0.8f : 0.2f);
		float to = gallery.getWidth() * (next ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++)
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** The colour in the middle of the comic screen once its pages are built and slid in place. */
	private static int centrePixel(ReaderOfUmdCartoon comic) {
		View decor = comic.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		int colour = 0;
		for (int i = 0; i < 20; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			AppTestSupport.idle(400);
			decor.draw(new Canvas(screen));
			colour = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
			if (colour != Color.BLACK && i > 2)
				break;
		}
		return colour;
	}

	// ---- UMD files ----

	private static File booksDir() {
		FilesScreens.mountStorage();
		File dir = new File(StorageDisplay.storagePath, "books");
		dir.mkdirs();
		return dir;
	}

	private static void write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	/** A text UMD of the given chapters, each a few thousand characters, paragraphs ended by U+2029. */
	static byte[] textUmd(String title, String author, String hero, int chapters) {
		return textUmd(title, author, hero, chapters, true);
	}

	/** As above; without offsets the book has its chapter names but no chapter offset block. */
	static byte[] textUmd(String title, String author, String hero, int chapters, boolean withOffsets) {
		StringBuilder text = new StringBuilder();
		List<Integer> offsets = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		for (int c = 1; c <= chapters; c++) {
			offsets.add(text.length() * 2);
			String name = "第" + c + "章 " + hero + "上山";
			names.add(name);
			text.append(name).append('\u2029');
			for (int p = 0; p < 40; p++) {
				text.append("\u3000\u3000").append(hero).append("在第").append(c).append("章第").append(p)
						.append("段里走了很远的路，翻过了许多座山，渡过了许多条河，终于来到一个新的地方。").append('\u2029');
			}
		}
		byte[] content = text.toString().getBytes(StandardCharsets.UTF_16LE);
		Umd umd = new Umd(1);
		umd.chunk(2, 0, title.getBytes(StandardCharsets.UTF_16LE));
		umd.chunk(3, 0, author.getBytes(StandardCharsets.UTF_16LE));
		umd.chunk(0x0b, 0, le(content.length));
		if (withOffsets)
			umd.chunkWithBlock(0x83, ints(offsets));
		umd.chunkWithBlock(0x84, titles(names));
		List<Integer> blockIds = new ArrayList<Integer>();
		for (int at = 0; at < content.length; at += 0x8000) {
			int id = 0x3000 + blockIds.size();
			blockIds.add(id);
			umd.block(id, deflate(content, at, Math.min(0x8000, content.length - at)));
		}
		umd.chunkWithBlock(0x81, ints(blockIds));
		return umd.end();
	}

	/** A comic UMD of one chapter whose pictures are plain PNGs of the given colours. */
	static byte[] comicUmd(String title, int... colours) {
		Umd umd = new Umd(2);
		umd.chunk(2, 0, title.getBytes(StandardCharsets.UTF_16LE));
		List<Integer> offsets = new ArrayList<Integer>();
		offsets.add(0);
		umd.chunkWithBlock(0x83, ints(offsets));
		List<String> names = new ArrayList<String>();
		names.add("第一回");
		umd.chunkWithBlock(0x84, titles(names));
		umd.chunk(0x0e, 1, new byte[] { 2 }); // picture format
		List<Integer> ids = new ArrayList<Integer>();
		for (int colour : colours) {
			Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
			picture.eraseColor(colour);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			int id = 0x5000 + ids.size();
			ids.add(id);
			umd.block(id, png.toByteArray());
		}
		umd.chunkWithBlock(0x81, ints(ids));
		return umd.end();
	}

	/** Writes the UMD layout, little-endian. */
	private static final class Umd {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int nextId = 0x1000;

		Umd(int type) {
			bytes(le(0xde9a9b89));
			chunk(1, 0, new byte[] { (byte) type, 0x12, 0x34 });
		}

		void chunk(int id, int flag, byte[] data) {
			out.write('#');
			out.write(id & 0xff);
			out.write(id >> 8);
			out.write(flag);
			out.write(data.length + 5);
			bytes(data);
		}

		/** A chunk naming the id of the block that follows it, and that block. */
		void chunkWithBlock(int id, byte[] data) {
			int blockId = nextId++;
			chunk(id, 1, le(blockId));
			block(blockId, data);
		}

		void block(int id, byte[] data) {
			out.write('$');
			bytes(le(id));
			bytes(le(data.length + 9));
			bytes(data);
		}

		byte[] end() {
			chunk(0x0c, 1, le(out.size() + 9));
			return out.toByteArray();
		}

		private void bytes(byte[] b) {
			out.write(b, 0, b.length);
		}
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static byte[] ints(List<Integer> values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int v : values)
			out.write(le(v), 0, 4);
		return out.toByteArray();
	}

	private static byte[] titles(List<String> names) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String name : names) {
			byte[] b = name.getBytes(StandardCharsets.UTF_16LE);
			out.write(b.length);
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	private static byte[] deflate(byte[] data, int from, int length) {
		Deflater deflater = new Deflater();
		deflater.setInput(data, from, length);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return out.toByteArray();
	}
}
